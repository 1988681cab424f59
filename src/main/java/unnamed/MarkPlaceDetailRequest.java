/*
 * Requests the detail of one marked place, sending mark_place_id as the only parameter to the mark
 * place detail endpoint, with the data key set to data.
 */
package unnamed;

import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;

public class MarkPlaceDetailRequest extends BaseHttpTask<MarkPlaceDetailData> {

    public MarkPlaceDetailRequest(String mark_place_id) {

        mRequestParams = new RequestParams();
        mRequestParams.add("mark_place_id", mark_place_id);
        setKEY_DATA("data");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_AREA_MINE_MARK_PLACE_DETAIL;
    }

    @Override
    public MarkPlaceDetailData parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
