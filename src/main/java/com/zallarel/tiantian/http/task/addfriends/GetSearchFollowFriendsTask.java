/*
 * Sends a keyword search for members to follow, carrying the keywords and a page number, and maps
 * the whole reply onto MembersResponse. Unlike several sibling tasks, this one passes no data key
 * to the base class.
 */
package com.zallarel.tiantian.http.task.addfriends;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.MembersResponse;

/**
 * 搜索
 */
public class GetSearchFollowFriendsTask extends BaseHttpTask<MembersResponse>
{
    public GetSearchFollowFriendsTask(String keywords ,int page_num)
    {
        mRequestParams = new RequestParams();
        
        mRequestParams.add("keywords", keywords);
        // The keywords go in unchanged, while page_num is converted with String.valueOf, so 2
        // becomes "2".
        mRequestParams.add("page_num", String.valueOf(page_num));

    }

    @Override
    public String getUrl()
    {
        return ServerUrl.URL_SEARCH_FOLLOW_FRIENDS;
    }

    @Override
    public MembersResponse parserJson(String strJsonResp) throws JSONException {
        
         // The whole response body is mapped onto MembersResponse, and malformed JSON throws fastjson's
         // JSONException to the caller.
         return JSON.parseObject(strJsonResp, MembersResponse.class);
    }

}
