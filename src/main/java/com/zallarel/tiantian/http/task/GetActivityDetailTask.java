/*
 * Requests one activity's detail by id together with a last_time value, with the base task's data
 * key set to "activity_detail".
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.ActivityInfo;

public class GetActivityDetailTask extends BaseHttpTask<ActivityInfo> {

	public GetActivityDetailTask(String activity_id ,long last_time) {
		mRequestParams = new RequestParams();
		mRequestParams.add("activity_id",activity_id);
		// The long is sent as its decimal string, so 42 goes out as "42".
		mRequestParams.add("last_time",String.valueOf(last_time));
		setKEY_DATA("activity_detail");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_ACTIVITY_DETAIL;
	}

	@Override
	public ActivityInfo parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
