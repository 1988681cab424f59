/*
 * Sends a third-party login token update and reads the reply as a WeiboStatus with fastjson. The
 * constructor packs the expiry, open id, open token and channel into the request parameters.
 */
package com.zallarel.tiantian.http.task.userinfor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.userinfor.WeiboStatus;

public class UpdateTokenTask extends BaseHttpTask<WeiboStatus> {
	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_UPDATE_TOKEN;
	}

	/**
	 * The three string arguments are passed through unchanged, with no emptiness check. channel_id
	 * is converted with String.valueOf, so channel 2 is sent as "2".
	 */
	public UpdateTokenTask(String token_expire_at, String open_id,
			String open_token, int channel_id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("token_expire_at", token_expire_at);
		mRequestParams.add("open_id", open_id);
		mRequestParams.add("open_token", open_token);
		mRequestParams.add("channel_id", String.valueOf(channel_id));
	}

	@Override
	public WeiboStatus parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, WeiboStatus.class);
	}
}
