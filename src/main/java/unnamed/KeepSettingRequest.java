/*
 * Sends keep=0 to the notifications lookup endpoint and turns the reply into a
 * MessageCountResponse.
 */
package unnamed;

import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class KeepSettingRequest extends BaseHttpTask<MessageCountResponse> {

    public KeepSettingRequest() {
        mRequestParams = new RequestParams();
        mRequestParams.add("keep", "0");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_INFORMANT_NOTIFICATIONS_LOOKUP;
    }


    /**
     * The constructor sets no data key, and fastjson maps the entire response string onto
     * MessageCountResponse.
     */
    @Override
    public MessageCountResponse parserJson(String strJsonResp) throws JSONException {
        MessageCountResponse result = JSON.parseObject(strJsonResp,
                MessageCountResponse.class);
        return result;
    }

}
