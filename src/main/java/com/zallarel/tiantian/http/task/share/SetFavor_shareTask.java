/*
 * Sends a favor request for one share. It pairs the given share_id with the current user's
 * member_id, read from TTApplication when the task is built. parserJson returns null, so no result
 * object comes from the reply.
 */
package com.zallarel.tiantian.http.task.share;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class SetFavor_shareTask extends BaseHttpTask<String> {

	/**
	 * member_id is captured here, at construction, not when the request is sent.
	 */
	public SetFavor_shareTask(String share_id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("member_id", TTApplication.getInstance()
				.getUserInfo().getId());
		mRequestParams.add("share_id", share_id);
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_SET_FAVOR_SHARE;
	}

	@Override
	public String parserJson(String strJsonResp) throws JSONException {
		return null;
	}
}
