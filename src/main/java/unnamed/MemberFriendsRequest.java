package unnamed;

import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

import java.util.List;

public class MemberFriendsRequest extends BaseHttpTask<List<Member>> {
    public static final int TYPE_ZERO = 0;

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    private int type;

    /**
     * type is not sent as a parameter. It only picks the URL in getUrl().
     */
    public MemberFriendsRequest(String memberId, int page, int type) {
        params = new RequestParams();
        params.add("member_id", memberId);
        // Without user info, friend_id is sent as an empty string rather than omitted.
        if (TTApplication.getInstance().getUserInfo() != null) {
            params.add("friend_id", TTApplication.getInstance().getUserInfo().getId() + "");
        } else {
            params.add("friend_id", "");
        }
        params.add("page", String.valueOf(page));
        // Page size is fixed at 20 through "number".
        params.add("number", "20");
        setKEY_DATA("members");
        this.type = type;
    }

    @Override
    public String getUrl() {
        // type 1 selects the follows list and type 2 the recent share likes URL. Any other value
        // falls back to the fans list.
        String url = ApiUrls.fansListUrl;
        if(type == 1){
            url = ApiUrls.followsListUrl;
        }else if(type == 2){
            url = ApiUrls.recentShareLikesUrl;
        }else{
            url = ApiUrls.fansListUrl;
        }
        return url;
    }


    @Override
    public List<Member> parserJson(String strJsonResp) throws JsonParseException {

        return null;

    }

}
