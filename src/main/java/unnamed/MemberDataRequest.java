/*
 * Loads a member's zone data one page at a time, sending member_id, page and limit to the my zone
 * endpoint, with the data key set to data.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.MyZone;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;

public class MemberDataRequest extends BaseHttpTask<MyZone> {

    public MemberDataRequest(String member_id, int page, int limit) {

        mRequestParams = new RequestParams();
        mRequestParams.add("member_id", member_id);
        // page and limit are sent unchanged as decimal text, so page 2 with limit 20 sends page=2
        // and limit=20.
        mRequestParams.add("page", String.valueOf(page));
        mRequestParams.add("limit", String.valueOf(limit));
        setKEY_DATA("data");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_AREA_MY_ZOON;
    }



    @Override
    public MyZone parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
