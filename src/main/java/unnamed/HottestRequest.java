/*
 * Requests the hottest content for a city, sending only city_id to the nearby hottest endpoint,
 * with the data key set to hottests.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.HotData;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.fragment.NewNearByFragmentNew;

public class HottestRequest extends BaseHttpTask<HotData> {

    public HottestRequest(String city_id) {

        mRequestParams = new RequestParams();
        // The selected city in NewNearByFragmentNew.mSelectedCity wins, and the application's city
        // id is used only when nothing is selected. The value is read at construction, so later
        // changes to either source do not alter a request already built.
        if(NewNearByFragmentNew.mSelectedCity != null)
            mRequestParams.add("city_id", NewNearByFragmentNew.mSelectedCity.getId());
        else
            mRequestParams.add("city_id", TTApplication.getInstance().getmCityId());
        setKEY_DATA("hottests");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_NEARBY_HOTTEST;
    }

    @Override
    public HotData parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
