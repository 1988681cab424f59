package unnamed;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

public class SearchRequest extends BaseHttpTask<String> {

    private String memberId;
    
    /**
     * Concatenating with "" turns the id into a string. If getId() returns null it becomes "null",
     * not empty. getUserInfo() must be non-null.
     */
    public SearchRequest(String keywords) {
        memberId = TTApplication.getInstance().getUserInfo().getId()+"";
        params = new RequestParams();
        params.add("keywords", keywords);
        if(!TextUtils.isEmpty(memberId))
            params.add("member_id", memberId);
    }

    /**
     * Paged search with a fixed page size of 20. page_index and q are sent as given.
     */
    public SearchRequest(String keywords,String q,int page_index) {
        memberId = TTApplication.getInstance().getUserInfo().getId()+"";
        params = new RequestParams();
        params.add("keywords", keywords);
        params.add("q", q);
        params.add("page_index", String.valueOf(page_index));
        params.add("page_num", String.valueOf(20));
        if(!TextUtils.isEmpty(memberId))
            params.add("member_id", memberId);
    }
    
    @Override
    public String getUrl(){
        return ApiUrls.querySmaUrl;
    }
    @Override
    public String parserJson(String strJsonResp) throws JsonParseException {
       return null;
    }

}
