/*
 * Fetches the full location list from the all areas endpoint; the constructor adds no request
 * parameters of its own and only sets the data key to locations.
 */
package unnamed;

import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import java.util.List;

public class LocationsRequest extends BaseHttpTask<List<Country>> {

    public LocationsRequest() {

        setKEY_DATA("locations");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_ALL_AREAS;
    }

    @Override
    public List<Country> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
