/*
 * Builds a request for the areas near a given area, sending area_id and a city_id to the nearby
 * areas endpoint, with the data key set to areas.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.AreaInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.fragment.NewNearByFragmentNew;

import java.util.List;

public class AreasRequest extends BaseHttpTask<List<AreaInfo>> {

    public AreasRequest(String area_id, String city_id) {

        mRequestParams = new RequestParams();
        mRequestParams.add("area_id", area_id);
        // The city id comes from the static NewNearByFragmentNew.mSelectedCity when a city is
        // selected there, and from the application's current city id otherwise. It is read once,
        // here at construction, so a later change of selection does not alter this request.
        if(NewNearByFragmentNew.mSelectedCity != null)
            mRequestParams.add("city_id", NewNearByFragmentNew.mSelectedCity.getId());
        else
            mRequestParams.add("city_id", TTApplication.getInstance().getmCityId());
        setKEY_DATA("areas");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_NEARBY_AREAS;
    }


    @Override
    public List<AreaInfo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
