/*
 * Asks the server to send a verification code to a mobile number. The type argument picks the
 * purpose: 0 sends verify_to SIGNUP and 1 sends FORGET_PASSWORD.
 */
package com.zallarel.tiantian.http.task.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.BaseInfor;

/**
 * 获取验证码
 * 
 * 
 */
public class GetVerifyCodeTask extends BaseHttpTask<BaseInfor> {

    public GetVerifyCodeTask(String mobile_num, int type) {
        mRequestParams = new RequestParams();

        mRequestParams.add("mobile_num", mobile_num);

        // Any other type, such as 2, adds no verify_to field, so only mobile_num is sent.
        if (type == 0) {
            mRequestParams.add("verify_to", "SIGNUP");
        }

        // The two conditions exclude each other, so at most one verify_to entry is ever added.
        if (1 == type) {
            mRequestParams.add("verify_to", "FORGET_PASSWORD");
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_GET_VERIFY_CODE;
    }

    @Override
    public BaseInfor parserJson(String strJsonResp) throws JSONException {
        return JSON.parseObject(strJsonResp, BaseInfor.class);
    }

}
