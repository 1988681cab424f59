/*
 * Asks the notification lookup endpoint for message counts with keep set to "0", then parses the
 * whole response body into MessageCountResponse with fastjson.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.MessageCountResponse;

public class GetPushMessage extends BaseHttpTask<MessageCountResponse>{

	public GetPushMessage() {
		mRequestParams = new RequestParams();
		// keep is the only parameter, and it has the same value for every instance.
		mRequestParams.add("keep", "0");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_INFORMANT_NOTIFICATIONS_LOOKUP;
	}

	@Override
	public MessageCountResponse parserJson(String strJsonResp)
			throws JSONException {
		// The whole response body maps onto MessageCountResponse, because no data key is set.
		return JSON.parseObject(strJsonResp,MessageCountResponse.class);
	}

	
	
}
