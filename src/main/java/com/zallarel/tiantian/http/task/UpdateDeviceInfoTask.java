/*
 * Reports a device id and channel, with device_type fixed at "1". The three-argument constructor
 * chains to the two-argument one and then appends device_token.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class UpdateDeviceInfoTask extends BaseHttpTask<String> {

	@Override
	public String getUrl() {
		return ServerUrl.URL_UPDATE_DEVICE_INFO;
	}

	public UpdateDeviceInfoTask(String device_id, String channel_id) {
		super();
		mRequestParams = new RequestParams();

		mRequestParams.add("device_id",  device_id);
		mRequestParams.add("channel_id",  channel_id);
		mRequestParams.add("device_type",  "1");

	}

	public UpdateDeviceInfoTask(String device_id, String channel_id, String device_token) {
		// Chaining must come first, because mRequestParams is created only in the two-argument
		// constructor and the device_token add needs it.
		this(device_id, channel_id);
		mRequestParams.add("device_token",  device_token);
	}

	@Override
	public String parserJson(String strJsonResp) throws JSONException {

		return null;
	}
}
