package unnamed;

import com.loopj.android.http.RequestParams;

public class ShareDetailRequest extends BaseHttpTask<Share> {

    /**
     * Always sends show_nearby_shares=0. No data key is set, so the full body is parsed as Share.
     */
    public ShareDetailRequest(String id) {

        params = new RequestParams();
        params.add("id", id);
        params.add("show_nearby_shares", "0");
    }

    @Override
    public String getUrl() {
        return ApiUrls.singleShareUrl;
    }

    @Override
    public Share parserJson(String strJsonResp) throws JsonParseException {
        Share mCard = JsonUtil.parseObject(strJsonResp,Share.class);
        return mCard;
    }

}
