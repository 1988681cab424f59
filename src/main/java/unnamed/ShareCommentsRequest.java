package unnamed;

import com.loopj.android.http.RequestParams;

import java.util.List;

public class ShareCommentsRequest extends BaseHttpTask<List<Comment2>> {

    /**
     * The page size is fixed at 20. The page argument is sent unchanged as "skip".
     */
    public ShareCommentsRequest(String share_id, int page) {

        params = new RequestParams();
        params.add("limit", "20");
        params.add("share_id", share_id);
        params.add("skip", String.valueOf(page));
        // The comment list is expected under the response's "comments" key.
        setKEY_DATA("comments");
    }

    @Override
    public String getUrl() {
        return ApiUrls.recentShareCommentsUrl;
    }

    @Override
    public List<Comment2> parserJson(String strJsonResp) throws JsonParseException {
        List<Comment2> mComments = null;
        
       return mComments;
    }

}
