/*
 * Asks ServerUrl.URL_GET_HOT_LIST for one page of the hot list and parses the JSON reply into a
 * HotList.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.newdiscovery.HotList;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class HotListRequest extends BaseHttpTask<HotList> {

    /**
     * 按页数获取列表
     *
     * @param page_num 页码
     */
    public HotListRequest(int page_num) {
        mRequestParams = new RequestParams();
        // The page number goes as decimal text, so page 3 is sent as "3"; zero or negative values
        // are not rejected here.
        mRequestParams.add("page_num", String.valueOf(page_num));
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_HOT_LIST;
    }

    @Override
    public HotList parserJson(String strJsonResp) throws JSONException {
        HotList response = JSON.parseObject(strJsonResp,
                HotList.class);
        return response;
    }

}
