package unnamed;

import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.fragment.NewNearByFragmentNew;

public class HottestRequest extends BaseHttpTask<HotData> {

    /**
     * Resolves city_id from static UI state at construction time, so a later change of city does
     * not affect an already built request.
     */
    public HottestRequest(String city_id) {

        params = new RequestParams();
        // A city selected in NewNearByFragmentNew takes precedence over the application's current
        // city id.
        if(NewNearByFragmentNew.mSelectedCity != null)
            params.add("city_id", NewNearByFragmentNew.mSelectedCity.getId());
        else
            params.add("city_id", TTApplication.getInstance().getmCityId());
        setKEY_DATA("hottests");
    }

    @Override
    public String getUrl() {
        return ApiUrls.nearbyHottestsUrl;
    }

    @Override
    public HotData parserJson(String strJsonResp) throws JsonParseException {
        HotData mHotData = null;
       return mHotData;
    }

}
