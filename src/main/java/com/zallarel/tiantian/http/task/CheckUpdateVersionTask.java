/*
 * Version-check request that sends the platform type and the current version string to the update
 * URL, typed to yield a VersionInfo.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.VersionInfo;

public class CheckUpdateVersionTask extends BaseHttpTask<VersionInfo> {

    public CheckUpdateVersionTask(String version) {
        mRequestParams = new RequestParams();
		// The type is fixed to "android"; only the version varies per call.
		mRequestParams.add("type", "android");
		mRequestParams.add("version", version);
		setKEY_DATA("data");
    }
	
	@Override
	public String getUrl() {
		return ServerUrl.URL_CHECK_UPDATE_VERSION;
	}

	@Override
	public VersionInfo parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
