/*
 * Lists marked places for a page and a type, sending the application's current longitude and
 * latitude as one coordinate value, plus page and type, with the data key set to mark_places.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.SignLocation;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

import java.util.List;

public class MarkPlacesRequest extends BaseHttpTask<List<SignLocation>> {

    public MarkPlacesRequest  (int page, int type) {

        mRequestParams = new RequestParams();
        // -1 marks an unknown position; send 0 instead
        mRequestParams.add("coordinate", (TTApplication.getInstance().getLont() == -1 ? 0 : TTApplication.getInstance().getLont())
                + ","
                + (TTApplication.getInstance().getLat() == -1 ? 0 : TTApplication.getInstance().getLat()));
        mRequestParams.add("page", String.valueOf(page));
        mRequestParams.add("type", String.valueOf(type));
        setKEY_DATA("mark_places");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_MARK_PLACE;
    }

    @Override
    public List<SignLocation> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
