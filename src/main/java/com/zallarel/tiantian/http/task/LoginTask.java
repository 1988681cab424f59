/*
 * Posts a mobile number and password to the login URL and sets member as the data key for
 * BaseHttpTask. Its own parserJson returns null.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.UserInfo;

public class LoginTask extends BaseHttpTask<UserInfo> {

	@Override
	public String getUrl() {
		return ServerUrl.URL_LOGIN;
	}
	
	public LoginTask(String mobile_num, String password) {
		super();
		
		// The parameter set is created here, and both values go in as given.
		mRequestParams = new RequestParams();
		mRequestParams.add("mobile_num",  mobile_num);
		mRequestParams.add("password",  password);
		
		setKEY_DATA("member");
	}

	@Override
	public UserInfo parserJson(String strJsonResp)
			throws JSONException {
		
		return null;
	}
}
