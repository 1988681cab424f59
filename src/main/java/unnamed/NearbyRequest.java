/*
 * Requests nearby data for the application's current city and coordinate, sending last_time, a
 * fixed scope of 30000, city_id and coordinate, and parses the reply into a Nearby.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.nearby.Nearby;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

public class NearbyRequest extends BaseHttpTask<Nearby> {

    public NearbyRequest(long last_time) {

        mRequestParams = new RequestParams();
        mRequestParams.add("last_time", String.valueOf(last_time));
        mRequestParams.add("scope", "30000");
        // Unlike the other nearby requests, the city here always comes from the application, even
        // when NewNearByFragmentNew has a selected city.
        String city_id = TTApplication.getInstance().getmCityId();
        mRequestParams.add("city_id", city_id);
        mRequestParams.add("coordinate", TTApplication.getInstance().getCoordinate());
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_NEARBY_DATA;
    }

    @Override
    public Nearby parserJson(String strJsonResp) throws JSONException {
        // No data key is set, so the full response body is parsed as Nearby.
        return JSON.parseObject(strJsonResp, Nearby.class);
    }

}
