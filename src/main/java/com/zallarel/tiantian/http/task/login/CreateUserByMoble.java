/*
 * Registers a new user by mobile phone. The nickname, password, phone number and gender are posted
 * to the create-user endpoint, and the reply is mapped onto LoginResponse instead of the generic
 * BaseInfor.
 */
package com.zallarel.tiantian.http.task.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.LoginResponse;

/**
 * 手机注册
 * 
 * 
 */
public class CreateUserByMoble extends BaseHttpTask<LoginResponse> {

    public CreateUserByMoble(String nick_name, String password, String phone,
            int gender) {
        mRequestParams = new RequestParams();

        mRequestParams.add("nick_name", nick_name);
        mRequestParams.add("password", password);
        mRequestParams.add("phone", phone);
        // gender is an int sent as decimal text, so 1 becomes "1"; this class does not limit its
        // range.
        mRequestParams.add("gender", String.valueOf(gender));
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_CREATE_USER_BY_MOBLE;
    }

    @Override
    public LoginResponse parserJson(String strJsonResp)
            throws JSONException {
        // The body is mapped onto LoginResponse rather than BaseInfor.
        LoginResponse result = JSON.parseObject(strJsonResp,
                LoginResponse.class);
        return result;
    }

}
