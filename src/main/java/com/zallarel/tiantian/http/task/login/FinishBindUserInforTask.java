/*
 * Completes account binding. The member id, login name and gender are posted to the finish-bind
 * endpoint, and the reply is mapped straight onto UserInfo.
 */
package com.zallarel.tiantian.http.task.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.UserInfo;

/**
 * 完成绑定
 * 
 * 
 */
public class FinishBindUserInforTask extends BaseHttpTask<UserInfo> {

    public FinishBindUserInforTask(String member_id, String login_name,
            int gender) {
        mRequestParams = new RequestParams();
        mRequestParams.add("member_id", member_id);
        mRequestParams.add("login_name", login_name);
        // gender is sent as decimal text, so 0 becomes "0".
        mRequestParams.add("gender", String.valueOf(gender));
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_FINISH_BIND;
    }

    @Override
    public UserInfo parserJson(String strJsonResp) throws JSONException {
        // Fields missing from the JSON keep UserInfo's defaults, and malformed JSON throws
        // JSONException.
        return JSON.parseObject(strJsonResp, UserInfo.class);

    }

}
