/*
 * Fetches a member's notifications of one ntype, sending member_id, skip_date and ntype to the my
 * news endpoint, and parses the reply into a MyNewsWapper.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.MyNewsWapper;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class MemberNotificationsRequest extends BaseHttpTask<MyNewsWapper> {
    public static final int NTYPE_ELEVEN = 11;

    public static final int NTYPE_THIRTEEN = 13;
    
    public static final int NTYPE_SEVEN = 7;

    /**
     * No data key is set, so parserJson deserializes the whole response body into MyNewsWapper.
     */
    public MemberNotificationsRequest(String member_id, long skip_date, int ntype) {

        mRequestParams = new RequestParams();
        mRequestParams.add("member_id", member_id);
        // skip_date and ntype are sent as decimal text, so ntype 11 sends ntype=11. The
        // constructor does not check ntype against the class constants, so any int reaches the
        // server.
        mRequestParams.add("skip_date", String.valueOf(skip_date));
        mRequestParams.add("ntype", String.valueOf(ntype));
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_MY_NEWS;
    }

    @Override
    public MyNewsWapper parserJson(String strJsonResp) throws JSONException {
        return JSON.parseObject(strJsonResp, MyNewsWapper.class);
    }

}
