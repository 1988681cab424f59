package unnamed;

import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * Same parameters as the other last_time share requests, but it targets newIndexUrl. Results are
 * read from "shares".
 */
public class SharesSinceRequest extends BaseHttpTask<List<Share>> {

    public SharesSinceRequest(long last_time) {

        params = new RequestParams();
        params.add("last_time", String.valueOf(last_time));
        setKEY_DATA("shares");
    }

    @Override
    public String getUrl() {
        return ApiUrls.newIndexUrl;
    }

    @Override
    public List<Share> parserJson(String strJsonResp) throws JsonParseException {
        List<Share> mCards = null;
       return mCards;
    }

}
