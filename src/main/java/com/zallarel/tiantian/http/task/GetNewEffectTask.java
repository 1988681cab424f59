/*
 * Requests new effect data for the current city and user, with "data" as the response key given to
 * the base task.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.NewEffect;

public class GetNewEffectTask extends BaseHttpTask<NewEffect> {

	public GetNewEffectTask() {
		mRequestParams = new RequestParams();
		// city_id here comes from getCityCode, not from getmCityId as in the nearby tasks.
		mRequestParams.add("city_id", TTApplication.getInstance().getCityCode());
		// member_id is read from the current user info at construction, so that info must already
		// be set.
		mRequestParams.add("member_id", TTApplication.getInstance().getUserInfo().getId());
		mRequestParams.add("version","1");
		setKEY_DATA("data");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_NEW_EFFECT;
	}

	@Override
	public NewEffect parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
