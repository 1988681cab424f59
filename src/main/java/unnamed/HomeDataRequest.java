/*
 * Builds the home screen data request, sending city_id and member_id from the application
 * singleton and a fixed version of 1, with the data key set to data, to the new effect endpoint.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.NewEffect;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

public class HomeDataRequest extends BaseHttpTask<NewEffect> {

    public HomeDataRequest() {

        mRequestParams = new RequestParams();
        mRequestParams.add("city_id", TTApplication.getInstance().getmCityId());
        // getUserInfo() must return a non-null user here, because getId() is called on it without
        // a check.
        mRequestParams.add("member_id",TTApplication.getInstance().getUserInfo().getId());
        mRequestParams.add("version", "1");
        setKEY_DATA("data");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_NEW_EFFECT;
    }

    @Override
    public NewEffect parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
