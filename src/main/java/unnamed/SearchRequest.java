/*
 * Runs a keyword search against the sorted search result endpoint. Both constructors read the
 * current user's id into memberId and add member_id only when it is neither null nor empty. The
 * longer form also sends q, page_index and a fixed page_num of 20 for paging.
 */
package unnamed;

import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

public class SearchRequest extends BaseHttpTask<String> {

    /**
     * Holds the user id read at construction; within this class it is only used while building the
     * parameters.
     */
    private String memberId;
    
    /**
     * If getId() returns null, memberId stays null and no member_id is sent. getUserInfo() must be
     * non-null.
     */
    public SearchRequest(String keywords) {
        memberId = TTApplication.getInstance().getUserInfo().getId();
        mRequestParams = new RequestParams();
        mRequestParams.add("keywords", keywords);
        if(!TextUtils.isEmpty(memberId))
            mRequestParams.add("member_id", memberId);
    }

    /**
     * This form also needs a non-null getUserInfo(). page_index is sent as given, so 3 becomes
     * page_index=3, while the page size stays fixed at 20.
     */
    public SearchRequest(String keywords,String q,int page_index) {
        memberId = TTApplication.getInstance().getUserInfo().getId();
        mRequestParams = new RequestParams();
        mRequestParams.add("keywords", keywords);
        mRequestParams.add("q", q);
        mRequestParams.add("page_index", String.valueOf(page_index));
        mRequestParams.add("page_num", String.valueOf(20));
        if(!TextUtils.isEmpty(memberId))
            mRequestParams.add("member_id", memberId);
    }
    
    @Override
    public String getUrl(){
        return ServerUrl.URL_GET_SEARCH_RESULT_SORT;
    }
    @Override
    public String parserJson(String strJsonResp) throws JSONException {
       return null;
    }

}
