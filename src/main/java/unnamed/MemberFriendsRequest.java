/*
 * Fetches a page of users related to a member, with one class serving three lists. The constructor
 * builds the parameters and stores type, and getUrl reads type later to choose the endpoint. Every
 * variant sends member_id, friend_id, page and a fixed number of 20, with the data key set to
 * members.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

import java.util.List;

public class MemberFriendsRequest extends BaseHttpTask<List<UserInfo>> {
    public static final int TYPE_ZERO = 0;

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    /**
     * Set once in the constructor and read only by getUrl, so it selects the endpoint but never
     * changes the parameters already built.
     */
    private int type;

    public MemberFriendsRequest(String memberId, int page, int type) {
        mRequestParams = new RequestParams();
        mRequestParams.add("member_id", memberId);
        // friend_id carries the signed-in user's id when getUserInfo() returns a user, and an
        // empty string when it returns null.
        if (TTApplication.getInstance().getUserInfo() != null) {
            mRequestParams.add("friend_id", TTApplication.getInstance().getUserInfo().getId() + "");
        } else {
            mRequestParams.add("friend_id", "");
        }
        mRequestParams.add("page", String.valueOf(page));
        mRequestParams.add("number", "20");
        setKEY_DATA("members");
        this.type = type;
    }

    @Override
    public String getUrl() {
        String url = ServerUrl.URL_USER_FANS;
        // Type 1 picks the attention list and type 2 picks URL_GET_ZAN_USER. 0 and any other
        // value, such as 5 or -1, fall through to the fans endpoint.
        if(type == 1){
            url = ServerUrl.URL_USER_ATTENTION_LIST;
        }else if(type == 2){
            url = ServerUrl.URL_GET_ZAN_USER;
        }else{
            url = ServerUrl.URL_USER_FANS;
        }
        return url;
    }


    @Override
    public List<UserInfo> parserJson(String strJsonResp) throws JSONException {

        return null;

    }

}
