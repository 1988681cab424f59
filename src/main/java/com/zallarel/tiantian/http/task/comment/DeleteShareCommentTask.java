/*
 * Deletes one comment on a shared picture by sending its id to the delete endpoint, and maps the
 * reply onto BaseInfor, the generic result type.
 */
package com.zallarel.tiantian.http.task.comment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.BaseInfor;

/**
 * 删除图片评论
 *
 */
public class DeleteShareCommentTask extends BaseHttpTask<BaseInfor> {

    public DeleteShareCommentTask(String id) {
        mRequestParams = new RequestParams();

        // The id is passed through as a string with no check in this class.
        mRequestParams.add("id", id);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_DELETE_SHARE_COMMENT;
    }

    @Override
    public BaseInfor parserJson(String strJsonResp) throws JSONException {
        // Malformed JSON makes fastjson throw JSONException, which this method declares and passes
        // up.
        return JSON.parseObject(strJsonResp, BaseInfor.class);
      
    }

}
