package com.zallarel.tiantian.http.task.addfriends;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.addfriends.ListResult;

/**
 * 搜索
 */
public class GetSearchFollowFriendsTask extends BaseHttpTask<ListResult>
{
    public GetSearchFollowFriendsTask(String keywords ,int page_num)
    {
        mRequestParams = new RequestParams();
        
        // The keywords go out exactly as given; nothing here trims them or rejects an empty
        // string.
        mRequestParams.add("keywords", keywords);
        mRequestParams.add("page_num", String.valueOf(page_num));

    }

    @Override
    public String getUrl()
    {
        return ServerUrl.URL_SEARCH_FOLLOW_FRIENDS;
    }

    @Override
    public ListResult parserJson(String strJsonResp) throws JSONException {
        
         // The whole response body is mapped onto ListResult, and malformed JSON throws fastjson's
         // JSONException to the caller.
         ListResult result = JSON.parseObject(strJsonResp, ListResult.class);
         return result;
    }

}
