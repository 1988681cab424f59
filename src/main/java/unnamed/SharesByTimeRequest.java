package unnamed;

import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * Pages shares by last_time, sent as a decimal string. The result list is read from the response's
 * "shares" key.
 */
public class SharesByTimeRequest extends BaseHttpTask<List<Share>> {

    public SharesByTimeRequest(long last_time) {

        params = new RequestParams();
        params.add("last_time", String.valueOf(last_time));
        setKEY_DATA("shares");
    }

    @Override
    public String getUrl() {
        return ApiUrls.indexUrl;
    }

    @Override
    public List<Share> parserJson(String strJsonResp) throws JsonParseException {
        List<Share> mCards = null;
       return mCards;
    }

}
