package unnamed;

import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.fragment.NewNearByFragmentNew;

public class MarksNearbyRequest extends BaseHttpTask<MarkPlaceWrapper> {

    public MarksNearbyRequest() {

        // city_id and coordinate always come from the same source, so they never mix a selected
        // city with the device location.
        params = new RequestParams();
        if(NewNearByFragmentNew.mSelectedCity != null){
            params.add("city_id", NewNearByFragmentNew.mSelectedCity.getId());
            // Coordinate order is longitude first, then latitude, joined by a comma.
            params.add("coordinate", NewNearByFragmentNew.mSelectedCity.getLot()+ ","+NewNearByFragmentNew.mSelectedCity.getLat());
        }
        else{
            // The fallback uses the application's current city id and its coordinate string as
            // they are.
            params.add("city_id", TTApplication.getInstance().getmCityId());
            params.add("coordinate", TTApplication.getInstance().getCoordinate());
        }
        setKEY_DATA("marks");
    }

    @Override
    public String getUrl() {
        return ApiUrls.nearbyMarksUrl;
    }

    @Override
    public MarkPlaceWrapper parserJson(String strJsonResp) throws JsonParseException {
        MarkPlaceWrapper mMarkPlaceWrapper = null;
       return mMarkPlaceWrapper;
    }

}
