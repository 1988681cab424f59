/*
 * Pages through a member's shared photos by time, sending member_id and last_time to the user
 * share photos endpoint, with the data key set to shares.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MemberSharesSinceRequest extends BaseHttpTask<List<PhotoInfo>> {

    public MemberSharesSinceRequest(String member_id, long last_time) {

        mRequestParams = new RequestParams();
        mRequestParams.add("member_id", member_id);
        // last_time is a long sent as decimal text, so large values such as 1400000000000 pass
        // through exactly.
        mRequestParams.add("last_time", String.valueOf(last_time));
        setKEY_DATA("shares");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_USER_SHARE_PHOTOS;
    }

    @Override
    public List<PhotoInfo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
