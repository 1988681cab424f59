/*
 * Sends a logout request with no parameters to the members-logout endpoint. It reads the reply as
 * a BaseInfor with fastjson.
 */
package com.zallarel.tiantian.http.task.userinfor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.BaseInfor;

public class LogoutTask extends BaseHttpTask<BaseInfor> {
	@Override
	public String getUrl() {
		return ServerUrl.URL_MEMBERS_LOGOUT;
	}

	public LogoutTask() {
		// No member id is added here, so the request names no user among its parameters.
		mRequestParams = new RequestParams();
	}

	@Override
	public BaseInfor parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, BaseInfor.class);
	}
}
