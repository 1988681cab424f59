/*
 * Checks a verification code for a mobile number. The number and the code go together to the check
 * endpoint, and the reply is parsed into BaseInfor for the caller to inspect.
 */
package com.zallarel.tiantian.http.task.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.BaseInfor;

/**
 * 验证验证码是否正确
 * 
 * 
 */
public class CheckMobileTask extends BaseHttpTask<BaseInfor> {

    public CheckMobileTask(String mobile_num, String verify_code) {
        mRequestParams = new RequestParams();

        mRequestParams.add("mobile_num", mobile_num);
        // Both values stay strings, so a code with leading zeros such as "0123" keeps them.
        mRequestParams.add("verify_code", verify_code);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_CHECK_MOBILE;
    }

    @Override
    public BaseInfor parserJson(String strJsonResp) throws JSONException {
        // The server's answer about the code is whatever BaseInfor holds after parsing; nothing is
        // interpreted here.
        return JSON.parseObject(strJsonResp, BaseInfor.class);
    }

}
