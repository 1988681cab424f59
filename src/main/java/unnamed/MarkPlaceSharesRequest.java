/*
 * Pages through the shares of one marked place, sending its mark_place_id and a last_time value to
 * the open mark place endpoint, with the data key set to shares.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MarkPlaceSharesRequest extends BaseHttpTask<List<PhotoInfo>> {

    public MarkPlaceSharesRequest(String mark_place_id, long last_time) {

        mRequestParams = new RequestParams();
        mRequestParams.add("mark_place_id", mark_place_id);
        // last_time is sent as its decimal text, so 1500 becomes "1500" and a negative value keeps
        // its minus sign.
        mRequestParams.add("last_time", String.valueOf(last_time));
        setKEY_DATA("shares");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_OPEN_MARK_PLACE;
    }

    @Override
    public List<PhotoInfo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
