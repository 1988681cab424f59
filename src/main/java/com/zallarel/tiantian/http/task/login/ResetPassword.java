/*
 * Resets the password for a mobile number by sending the number and the new password to the reset
 * endpoint, then parses the reply into BaseInfor.
 */
package com.zallarel.tiantian.http.task.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.BaseInfor;

/**
 * 找回密码
 * 
 * 
 */
public class ResetPassword extends BaseHttpTask<BaseInfor> {

    public ResetPassword(String mobile_num, String new_password) {
        mRequestParams = new RequestParams();

        mRequestParams.add("mobile_num", mobile_num);
        // Only these two fields are sent, both unchanged from the caller.
        mRequestParams.add("new_password", new_password);
       
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_RESET_PASSWORD;
    }

    @Override
    public BaseInfor parserJson(String strJsonResp) throws JSONException {
        // Malformed JSON throws JSONException instead of returning a BaseInfor.
        return JSON.parseObject(strJsonResp, BaseInfor.class);
      
    }

}
