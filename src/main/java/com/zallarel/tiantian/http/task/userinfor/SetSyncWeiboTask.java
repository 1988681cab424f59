/*
 * Requests Weibo syncing with no parameters. It parses the reply into the same WeiboStatus bean
 * that GetWeiboStatusTask returns.
 */
package com.zallarel.tiantian.http.task.userinfor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.userinfor.WeiboStatus;

public class SetSyncWeiboTask extends BaseHttpTask<WeiboStatus> {
	@Override
	public String getUrl() {
		return ServerUrl.URL_SET_SYNC_WEIBO;
	}

	public SetSyncWeiboTask() {
		// The parameter object is empty, so the endpoint alone decides the action.
		mRequestParams = new RequestParams();
	}

	@Override
	public WeiboStatus parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, WeiboStatus.class);
	}
}
