/*
 * Fetches the Weibo status. It sends no parameters to its endpoint and maps the reply onto a
 * WeiboStatus with fastjson.
 */
package com.zallarel.tiantian.http.task.userinfor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.userinfor.WeiboStatus;

public class GetWeiboStatusTask extends BaseHttpTask<WeiboStatus> {
	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_WEIBO_STATUS;
	}

	public GetWeiboStatusTask() {
		// No parameters are needed, but the parameter object is still set rather than left unset.
		mRequestParams = new RequestParams();
	}

	@Override
	public WeiboStatus parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, WeiboStatus.class);
	}
}
