/*
 * Sends one member id to ServerUrl.URL_GET_SET_ATTENNTION with no other parameter. parserJson
 * returns null, so no parsed value comes from this class.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class SetAttention extends BaseHttpTask<String> {

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_SET_ATTENNTION;
	}

	public SetAttention(String member_id) {
		super();
		
		mRequestParams = new RequestParams();
		mRequestParams.add("member_id",  member_id);

	}

	@Override
	public String parserJson(String strJsonResp) throws JSONException {
		return null;
	}
}
