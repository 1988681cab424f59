package unnamed;

import com.loopj.android.http.RequestParams;

import java.util.List;

public class SharesFeedRequest extends BaseHttpTask<List<Share>> {

    /**
     * Feed variant of the last_time share requests, sent to careUrl. Results are read from
     * "shares".
     */
    public SharesFeedRequest(long last_time) {

        params = new RequestParams();
        params.add("last_time", String.valueOf(last_time));
        setKEY_DATA("shares");
    }

    @Override
    public String getUrl() {
        return ApiUrls.careUrl;
    }

    @Override
    public List<Share> parserJson(String strJsonResp) throws JsonParseException {
        List<Share> mCards = null;
        
       return mCards;
    }

}
