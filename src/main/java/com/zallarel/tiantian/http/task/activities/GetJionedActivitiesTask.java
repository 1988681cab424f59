/*
 * Builds the request for a paged list of joined activities: the constructor fills the page field
 * and hands the key "activity_joined" to the base class, and getUrl supplies the endpoint from
 * ServerUrl.
 */
package com.zallarel.tiantian.http.task.activities;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.ActivityWapper;

/**
 * 获取我参加的活动
 */
public class GetJionedActivitiesTask extends BaseHttpTask<ActivityWapper> {

	public GetJionedActivitiesTask(int page) {
		mRequestParams = new RequestParams();

		// The page number travels as decimal text, so page 3 is sent as "3".
		mRequestParams.add("page", String.valueOf(page));

		setKEY_DATA("activity_joined");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_JOINED_ACTIVITY;
	}


	@Override
	public ActivityWapper parserJson(String strJsonResp) throws JSONException {
			return null;

	}

}
