/*
 * Follows several members in one request. Their ids arrive as a single string and are sent as one
 * member_ids field, and the reply becomes a BaseInfor.
 */
package com.zallarel.tiantian.http.task.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.BaseInfor;

/**
 * 批量关注好友
 * 
 * 
 */
public class BatchFollowTask extends BaseHttpTask<BaseInfor> {

    // 用户 uid，多个 uid 使用逗号分隔
    public BatchFollowTask(String member_ids) {
        mRequestParams = new RequestParams();

        // The string is neither split nor validated here, so "12,34,56" is sent exactly as
        // "12,34,56"; joining the ids falls to the caller.
        mRequestParams.add("member_ids", member_ids);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_BATCH_FOLLOW;
    }

    @Override
    public BaseInfor parserJson(String strJsonResp) throws JSONException {
        return JSON.parseObject(strJsonResp, BaseInfor.class);
    }

}
