/*
 * Reports a comment. The comment id and report type are sent as plain strings to the
 * inform-comment endpoint, and the reply is parsed into BaseInfor.
 */
package com.zallarel.tiantian.http.task.comment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.BaseInfor;

/**
 * 举报评论
 *
 */
public class InformCommentTask extends BaseHttpTask<BaseInfor> {

    public InformCommentTask(String comment_id ,String informant_type ) {
        mRequestParams = new RequestParams();

        mRequestParams.add("comment_id", comment_id);
        // informant_type is forwarded as given; this class places no limit on its values.
        mRequestParams.add("informant_type", informant_type);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_INFORMANT_INFORM_COMMENT;
    }

    @Override
    public BaseInfor parserJson(String strJsonResp) throws JSONException {
        // The whole body becomes one BaseInfor, and malformed JSON throws JSONException to the
        // caller.
        return JSON.parseObject(strJsonResp, BaseInfor.class);
      
    }

}
