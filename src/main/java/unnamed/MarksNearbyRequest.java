/*
 * Requests marks near a city, sending city_id and coordinate to the nearby marks endpoint, with
 * the data key set to marks.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.MarkPlaceWapper;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.fragment.NewNearByFragmentNew;

public class MarksNearbyRequest extends BaseHttpTask<MarkPlaceWapper> {

    public MarksNearbyRequest() {

        mRequestParams = new RequestParams();
        // Both parameters come from the same source. A city selected in
        // NewNearByFragmentNew.mSelectedCity supplies its id and its getLot() and getLat() values
        // joined by a comma. Without one, the application's city id and its ready-made coordinate
        // string are used.
        if(NewNearByFragmentNew.mSelectedCity != null){
            mRequestParams.add("city_id", NewNearByFragmentNew.mSelectedCity.getId());
            mRequestParams.add("coordinate", NewNearByFragmentNew.mSelectedCity.getLot()+ ","+NewNearByFragmentNew.mSelectedCity.getLat());
        }
        else{
            mRequestParams.add("city_id", TTApplication.getInstance().getmCityId());
            mRequestParams.add("coordinate", TTApplication.getInstance().getCoordinate());
        }
        setKEY_DATA("marks");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_NEARBY_MARKS;
    }

    @Override
    public MarkPlaceWapper parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
