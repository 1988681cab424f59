/*
 * Requests the new-attention data since a last_time cursor, with "shares" as the response key
 * given to the base task.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.PhotoInfo;

import java.util.List;

public class GetNewAttentionTask extends
		BaseHttpTask<List<PhotoInfo>> {

	public GetNewAttentionTask( long last_time) {
		mRequestParams = new RequestParams();
		// last_time is the only parameter, sent as its decimal string, e.g. 0 sends "0".
		mRequestParams.add("last_time", String.valueOf(last_time));
		setKEY_DATA("shares");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_NEW_ATTENTION_DATA;
	}

	@Override
	public List<PhotoInfo> parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}
}
