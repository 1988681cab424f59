/*
 * Requests one member's footprint timeline by member_id, with "shares" as the response key given
 * to the base task.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.MyFootPrint;

public class GetMyFootPrintTask extends
		BaseHttpTask<MyFootPrint> {

	public GetMyFootPrintTask(String member_id) {
		// Each task builds its own RequestParams holding only member_id, so instances never share
		// parameters.
		mRequestParams = new RequestParams();
		mRequestParams.add("member_id", member_id);
		setKEY_DATA("shares");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_AREA_MY_TIME_LINE;
	}

	@Override
	public MyFootPrint parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}
}
