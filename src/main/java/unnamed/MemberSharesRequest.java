/*
 * Requests a member's share timeline, sending only member_id to the my time line endpoint with the
 * data key set to shares, and types the result as a MyFootPrint.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.MyFootPrint;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;

public class MemberSharesRequest extends BaseHttpTask<MyFootPrint> {

    public MemberSharesRequest(String member_id) {

        mRequestParams = new RequestParams();
        mRequestParams.add("member_id", member_id);
        setKEY_DATA("shares");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_AREA_MY_TIME_LINE;
    }


    @Override
    public MyFootPrint parserJson(String strJsonResp) throws JSONException {

        return null;

    }
 
}
