/*
 * Requests the attention feed as a list of PhotoInfo, sending a last_time value and setting the
 * base task's data key to "shares".
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.PhotoInfo;

import java.util.List;

public class GetAttentionTask extends BaseHttpTask<List<PhotoInfo>> {

	/**
	 * last_time is sent as its decimal string with no default or check.
	 */
	public GetAttentionTask(long last_time) {
		mRequestParams = new RequestParams();
		mRequestParams.add("last_time", String.valueOf(last_time));
		setKEY_DATA("shares");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_ATTENTION_DATA;
	}

	@Override
	public List<PhotoInfo> parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
