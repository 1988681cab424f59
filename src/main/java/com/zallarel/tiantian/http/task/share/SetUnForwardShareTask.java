/*
 * Sends an unforward request for one share to its own endpoint, carrying only share_id. parserJson
 * returns null, so no parsed result is produced.
 */
package com.zallarel.tiantian.http.task.share;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class SetUnForwardShareTask extends BaseHttpTask<String> {

	/**
	 * The parameter set matches SetForwardShareTask; only the URL differs.
	 */
	public SetUnForwardShareTask(String share_id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("share_id", share_id);
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_SET_UNFORWARD_SHARE;
	}

	@Override
	public String parserJson(String strJsonResp) throws JSONException {
		return null;
	}
}
