package unnamed;

import com.loopj.android.http.RequestParams;

import java.util.List;

public class MarkPlaceSharesRequest extends BaseHttpTask<List<Share>> {

    /**
     * Pages a mark place's shares by last_time. The timestamp is sent as a decimal string
     * alongside mark_place_id.
     */
    public MarkPlaceSharesRequest(String mark_place_id, long last_time) {

        params = new RequestParams();
        params.add("mark_place_id", mark_place_id);
        params.add("last_time", String.valueOf(last_time));
        setKEY_DATA("shares");
    }

    @Override
    public String getUrl() {
        return ApiUrls.openMarkPlaceUrl;
    }

    @Override
    public List<Share> parserJson(String strJsonResp) throws JsonParseException {
        List<Share> mShares = null;
        
       return mShares;
    }

}
