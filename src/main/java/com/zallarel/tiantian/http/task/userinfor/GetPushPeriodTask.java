/*
 * Fetches the current push period setting. It sends an empty parameter set to the get-push-period
 * endpoint and maps the JSON reply onto a PushPeriod with fastjson.
 */
package com.zallarel.tiantian.http.task.userinfor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.userinfor.PushPeriod;

public class GetPushPeriodTask extends BaseHttpTask<PushPeriod> {
	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_PUSH_PERIOD;
	}

	public GetPushPeriodTask() {
		// An empty RequestParams is still created, so the task has a parameter object with no
		// entries.
		mRequestParams = new RequestParams();
	}

	@Override
	public PushPeriod parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, PushPeriod.class);
	}
}
