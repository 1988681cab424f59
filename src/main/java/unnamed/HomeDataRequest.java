package unnamed;

import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

public class HomeDataRequest extends BaseHttpTask<NewEffect> {

    public HomeDataRequest() {

        // Uses getCityCode(), not getmCityId(), for city_id.
        params = new RequestParams();
        params.add("city_id", TTApplication.getInstance().getCityCode());
        // getUserInfo() must be non-null here, otherwise construction throws NullPointerException.
        params.add("member_id",TTApplication.getInstance().getUserInfo().getId());
        params.add("version", "1");
        setKEY_DATA("data");
    }

    @Override
    public String getUrl() {
        return ApiUrls.updateNewEffectUrl;
    }

    @Override
    public NewEffect parserJson(String strJsonResp) throws JsonParseException {
        NewEffect mEffect = null;
       return mEffect;
    }

}
