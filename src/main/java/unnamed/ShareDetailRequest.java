/*
 * Fetches a single shared photo by id from the single photo endpoint, and parses the reply with
 * fastjson into one PhotoInfo.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class ShareDetailRequest extends BaseHttpTask<PhotoInfo> {

    /**
     * Always sends show_nearby_shares=0. No data key is set, so the full body is parsed as PhotoInfo.
     */
    public ShareDetailRequest(String id) {

        mRequestParams = new RequestParams();
        mRequestParams.add("id", id);
        mRequestParams.add("show_nearby_shares", "0");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_SHARE_SINGLE_PHOTO;
    }

    @Override
    public PhotoInfo parserJson(String strJsonResp) throws JSONException {
        return JSON.parseObject(strJsonResp,PhotoInfo.class);
    }

}
