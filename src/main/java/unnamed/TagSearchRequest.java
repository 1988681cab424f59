/*
 * Searches photos by tag one page at a time, sending tag, page_index and page_num to the place tag
 * photo endpoint, with the data key set to data.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.PlaceTagPhoto;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class TagSearchRequest extends BaseHttpTask<List<PlaceTagPhoto>> {

    public TagSearchRequest(String tag, int page_index, int page_num) {

        mRequestParams = new RequestParams();
        mRequestParams.add("tag", tag);
        // Unlike SearchRequest, the page size comes from the caller, so page_index 2 with page_num
        // 10 sends exactly those values.
        mRequestParams.add("page_index", String.valueOf(page_index));
        mRequestParams.add("page_num", String.valueOf(page_num));
        
        setKEY_DATA("data");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_PLACE_TAG_PHOTO;
    }

    @Override
    public List<PlaceTagPhoto> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
