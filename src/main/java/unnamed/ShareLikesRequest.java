/*
 * Fetches up to 100 likes on a share, starting at a skip offset, and turns each like's member
 * object into a Like. parserJson walks the likes array in order, so the returned list follows the
 * server's order.
 */
package unnamed;

import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ShareLikesRequest extends BaseHttpTask<List<Like>> {
    public static final int VALUE_ZERO = 0;

    public static final int VALUE_ONE = 1;

    public static final int VALUE_TWO = 2;

    public ShareLikesRequest(String share_id, int skip) {

        mRequestParams = new RequestParams();
        mRequestParams.add("share_id", share_id);
        mRequestParams.add("limit", String.valueOf(100));
        mRequestParams.add("skip", String.valueOf(skip));
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_ZAN_USER;
    }

    @Override
    public List<Like> parserJson(String strJsonResp) throws JSONException {
        
        // The constructor sets no data key, so parsing starts from the full body. A body shaped
        // like {"likes":[{"member":{...}},{"member":{...}}]} yields a two-element list.
        JSONArray array = JSONObject.parseObject(strJsonResp)
                .getJSONArray("likes");
        List<Like> result = new ArrayList<Like>();
        
        for (int i =0;i < array.size();i++){
            // Each array element is cast to JSONObject, so a non-object element throws
            // ClassCastException. Its member value is read back as a JSON string and parsed a
            // second time into a Like.
            String str = ((JSONObject)array.get(i)).getString("member");
            LoggerUtil.i("test", "parserJson str:" + str);
            Like like = JSON.parseObject(str,Like.class);
            result.add(like);
        }
        
       return result;
    }

}
