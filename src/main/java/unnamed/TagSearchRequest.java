package unnamed;

import com.loopj.android.http.RequestParams;

import java.util.List;

public class TagSearchRequest extends BaseHttpTask<List<ImageInfo>> {

    /**
     * page_index and page_num are both caller-controlled and sent unchanged. The result list is
     * read from "data".
     */
    public TagSearchRequest(String tag, int page_index, int page_num) {

        params = new RequestParams();
        params.add("tag", tag);
        params.add("page_index", String.valueOf(page_index));
        params.add("page_num", String.valueOf(page_num));
        
        setKEY_DATA("data");
    }

    @Override
    public String getUrl() {
        return ApiUrls.tagShareUrl;
    }

    @Override
    public List<ImageInfo> parserJson(String strJsonResp) throws JsonParseException {
        List<ImageInfo> infos = null;
        
       return infos;
    }

}
