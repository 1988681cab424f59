/*
 * Requests shares from the head line endpoint. last_time is the only parameter and is sent as its
 * decimal text, so 1500 becomes last_time=1500. The data key is set to shares.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class SharesSinceRequest extends BaseHttpTask<List<PhotoInfo>> {

    public SharesSinceRequest(long last_time) {

        mRequestParams = new RequestParams();
        mRequestParams.add("last_time", String.valueOf(last_time));
        setKEY_DATA("shares");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_HEAD_LINE;
    }

    @Override
    public List<PhotoInfo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
