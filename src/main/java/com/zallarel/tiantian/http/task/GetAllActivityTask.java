/*
 * Fetches one page of all activities into an ActivityWapper, sending the page number and setting
 * the base task's data key to "activity".
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.ActivityWapper;

public class GetAllActivityTask extends BaseHttpTask<ActivityWapper> {

	public GetAllActivityTask(int page) {
		mRequestParams = new RequestParams();
		// The page is sent as a string, so page 3 goes out as "3"; no range check is made.
		mRequestParams.add("page",String.valueOf(page));
		setKEY_DATA("activity");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_ALL_ACTIVITY;
	}

	@Override
	public ActivityWapper parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
