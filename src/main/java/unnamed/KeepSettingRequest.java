package unnamed;

import com.loopj.android.http.RequestParams;

public class KeepSettingRequest extends BaseHttpTask<MessageCountResponse> {

    /**
     * Always sends keep=0, with no data key.
     */
    public KeepSettingRequest() {
        params = new RequestParams();
        params.add("keep", "0");
    }

    @Override
    public String getUrl() {
        return ApiUrls.notificationsLookupUrl;
    }


    @Override
    public MessageCountResponse parserJson(String strJsonResp) throws JsonParseException {
        // The whole response body is parsed as MessageCountResponse.
        MessageCountResponse result = JsonUtil.parseObject(strJsonResp,
                MessageCountResponse.class);
        return result;
    }

}
