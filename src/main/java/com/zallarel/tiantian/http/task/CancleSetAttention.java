/*
 * Request task that sends one member_id parameter to the cancel-attention URL; parserJson does not
 * read the response body.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;

/**
 * 取消关注
 */

public class CancleSetAttention extends BaseHttpTask<String> {

	/**
	 * The id is added as given, into a fresh RequestParams created on each construction.
	 */
	public CancleSetAttention(String member_id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("member_id", member_id);
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_CANCLE_ATTENNTION;
	}

	@Override
	public String parserJson(String strJsonResp) throws JSONException {

		return null;
	}

}
