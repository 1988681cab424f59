/*
 * Requests the photo shares for one area: the constructor sends the caller's area id as area_id
 * and sets the data key to shares, and getUrl points the task at the area share endpoint.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class AreaSharesRequest extends BaseHttpTask<List<PhotoInfo>> {

    public AreaSharesRequest(String area_id) {

        mRequestParams = new RequestParams();
        mRequestParams.add("area_id", area_id);
        setKEY_DATA("shares");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_SHARE_AREA;
    }

    @Override
    public List<PhotoInfo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
