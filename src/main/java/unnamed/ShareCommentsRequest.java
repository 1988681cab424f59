/*
 * Fetches comments on one share, sending share_id, a fixed limit of 20 and skip to the get comment
 * endpoint, with the data key set to comments.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.Comment;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ShareCommentsRequest extends BaseHttpTask<List<Comment>> {

    public ShareCommentsRequest(String share_id, int page) {

        mRequestParams = new RequestParams();
        mRequestParams.add("limit", "20");
        mRequestParams.add("share_id", share_id);
        // The page argument is sent as skip unchanged, so page 2 sends skip=2 alongside limit=20.
        mRequestParams.add("skip", String.valueOf(page));
        setKEY_DATA("comments");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_COMMENT;
    }

    @Override
    public List<Comment> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
