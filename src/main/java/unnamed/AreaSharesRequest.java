package unnamed;

import com.loopj.android.http.RequestParams;

import java.util.List;

public class AreaSharesRequest extends BaseHttpTask<List<Share>> {

    /**
     * area_id is sent unchanged, with no paging. The share list is read from "shares".
     */
    public AreaSharesRequest(String area_id) {

        params = new RequestParams();
        params.add("area_id", area_id);
        setKEY_DATA("shares");
    }

    @Override
    public String getUrl() {
        return ApiUrls.areaSharesUrl;
    }

    @Override
    public List<Share> parserJson(String strJsonResp) throws JsonParseException {
        List<Share> mShares = null;
        
       return mShares;
    }

}
