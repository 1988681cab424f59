/*
 * Requests deletion of one share through the share-delete endpoint. parserJson returns null, so
 * nothing is built from the reply.
 */
package com.zallarel.tiantian.http.task.share;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class SharesDeleteTask extends BaseHttpTask<String> {

	/**
	 * The share id goes out under the key "id", not "share_id" as in the other share tasks.
	 */
	public SharesDeleteTask(String share_id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("id", share_id);
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_SHARE_DELETE;
	}

	@Override
	public String parserJson(String strJsonResp) throws JSONException {
		return null;
	}
}
