/*
 * Fetches Weibo information. It sends an empty parameter set to the Weibo-info endpoint and maps
 * the JSON reply onto a WeibosInfor using fastjson.
 */
package com.zallarel.tiantian.http.task.userinfor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.userinfor.WeibosInfor;

public class GetWeibosInfoTask extends BaseHttpTask<WeibosInfor> {
	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_WEIBO_INFO;
	}

	public GetWeibosInfoTask() {
		// The request carries no fields; only the URL selects what is returned.
		mRequestParams = new RequestParams();
	}

	@Override
	public WeibosInfor parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, WeibosInfor.class);
	}
}
