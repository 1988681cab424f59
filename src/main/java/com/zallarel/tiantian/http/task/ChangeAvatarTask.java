/*
 * Request task that sends one avatar_url parameter to ServerUrl.URL_CHANGE_AVATAR; its parserJson
 * ignores the response string and returns null.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class ChangeAvatarTask extends BaseHttpTask<String> {

    /**
     * Builds fresh request params, so each instance carries only the URL passed to it.
     */
    public ChangeAvatarTask(String avatar_url) {
        mRequestParams = new RequestParams();
		mRequestParams.add("avatar_url", avatar_url);
    }
	
	@Override
	public String getUrl() {
		return ServerUrl.URL_CHANGE_AVATAR;
	}

	@Override
	public String parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
