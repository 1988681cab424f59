/*
 * Sends third-party login details (channel code, token, open id, expiry and app id) to the open
 * login URL. The whole reply is then mapped onto a UserInfo with fastjson.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.utils.LoggerUtil;

public class OpenLoginTask extends BaseHttpTask<UserInfo> {
	
	
	/**
	 * Values for channel_id. The constructor sends the int as decimal text, e.g. CLANNEL_WEIXIN
	 * goes as "3".
	 */
	public static final int CLANNEL_TIANTIAN = 0;
	public static final int CLANNEL_QQ       = 1;
	public static final int CLANNEL_SINA     = 2;
	public static final int CLANNEL_WEIXIN   = 3;

	private static final String TAG = "OpenLoginTask";

	public OpenLoginTask(int channel_id, String open_token,
			String open_id, String token_expire_at, String appid) {
		super();
		mRequestParams = new RequestParams();
		mRequestParams.add("channel_id",  String.valueOf(channel_id));
		mRequestParams.add("open_token",  open_token);
		mRequestParams.add("open_id",  open_id);
		mRequestParams.add("token_expire_at",  token_expire_at);
		mRequestParams.add("appid", appid);
	}


	@Override
	public String getUrl() {
		return ServerUrl.URL_OPEN_LOGIN;
	}

	@Override
	public UserInfo parserJson(String strJsonResp)throws JSONException {
		LoggerUtil.i(TAG,"strJsonResp  strJsonResp:" + strJsonResp);
		// The reply is logged first. The whole body, not a keyed sub-object, is then mapped onto
		// UserInfo.
		return JSON.parseObject(strJsonResp, UserInfo.class);
	}
}
