/*
 * Requests one page of a member's zone by member_id, page and limit, with "data" as the response
 * key given to the base task.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.MyZone;

public class GetMyZoonTask extends
		BaseHttpTask<MyZone> {

	public GetMyZoonTask(String member_id, int page,int limit) {
		mRequestParams = new RequestParams();
		mRequestParams.add("member_id", member_id);
		// page and limit go out as decimal strings, e.g. page 2 with limit 10 sends "2" and "10".
		mRequestParams.add("page", String.valueOf(page));
		mRequestParams.add("limit", String.valueOf(limit));
		setKEY_DATA("data");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_AREA_MY_ZOON;
	}

	@Override
	public MyZone parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}
}
