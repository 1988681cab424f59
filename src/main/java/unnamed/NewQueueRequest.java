/*
 * Loads a page of photos from either the old or the new queue, sending new_queue and page to
 * URL_GET_GUANGGUANG_DATA, with the data key set to data.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class NewQueueRequest extends BaseHttpTask<List<PhotoInfo>> {

    /**
     * QUEUE_OLD (0) and QUEUE_NEW (1) name the two new_queue values. The constructor does not
     * check its argument, so any int reaches the server as given.
     */
    public static final int QUEUE_OLD = 0;

    public static final int QUEUE_NEW = 1;

    public NewQueueRequest(int new_queue, int page) {

        mRequestParams = new RequestParams();
        mRequestParams.add("new_queue", String.valueOf(new_queue));
        mRequestParams.add("page", String.valueOf(page));
        setKEY_DATA("data");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_GUANGGUANG_DATA;
    }

    @Override
    public List<PhotoInfo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
