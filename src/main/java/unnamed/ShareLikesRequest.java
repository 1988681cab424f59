package unnamed;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ShareLikesRequest extends BaseHttpTask<List<Like>> {
    public static final int VALUE_ZERO = 0;

    public static final int VALUE_ONE = 1;

    public static final int VALUE_TWO = 2;

    /**
     * Fetches up to 100 likes per call. skip is sent exactly as the caller passes it.
     */
    public ShareLikesRequest(String share_id, int skip) {

        params = new RequestParams();
        params.add("share_id", share_id);
        params.add("limit", String.valueOf(100));
        params.add("skip", String.valueOf(skip));
        setKEY_DATA("likes");
    }

    @Override
    public String getUrl() {
        return ApiUrls.recentShareLikesUrl;
    }

    @Override
    public List<Like> parserJson(String strJsonResp) throws JsonParseException {
        
        // Each element of "likes" holds a "member" value. That value is read as a string and
        // deserialized into a Like, and list order is kept.
        JsonArray array = JsonObject.parseObject(strJsonResp)
                .getJSONArray("likes");
        // An empty "likes" array yields an empty list.
        List<Like> result = new ArrayList<Like>();
        
        for (int i =0;i < array.size();i++){
            String str = ((JsonObject)array.get(i)).getString("member");
            Logger.i("test", "parserJson str:" + str);
            Like like = JsonUtil.parseObject(str,Like.class);
            result.add(like);
        }
        
       return result;
    }

}
