package unnamed;

import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

public class NearbyRequest extends BaseHttpTask<NearbyResult> {

    public NearbyRequest(long last_time) {

        // Always uses the application's current city and coordinate, never the city selected in
        // the nearby screen.
        params = new RequestParams();
        params.add("last_time", String.valueOf(last_time));
        // The scope value 30000 is fixed and sent as a string.
        params.add("scope", "30000");
        String city_id = TTApplication.getInstance().getmCityId();
        params.add("city_id", city_id);
        params.add("coordinate", TTApplication.getInstance().getCoordinate());
    }

    @Override
    public String getUrl() {
        return ApiUrls.nearbyUrl;
    }

    @Override
    public NearbyResult parserJson(String strJsonResp) throws JsonParseException {
        // No data key is set, so the full response body is parsed as NearbyResult.
        NearbyResult mNearby = JsonUtil.parseObject(strJsonResp, NearbyResult.class);
       return mNearby;
    }

}
