/*
 * Fetches one mark place's details by sending its id as mark_place_id, with "data" as the response
 * key given to the base task.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.MarkPlaceDetailData;

public class GetMarkPlaceDetailTask extends
		BaseHttpTask<MarkPlaceDetailData> {

	public GetMarkPlaceDetailTask(String mark_place_id) {
		// Each task builds its own RequestParams, so an instance carries only the id it was given.
		mRequestParams = new RequestParams();
		mRequestParams.add("mark_place_id", mark_place_id);
		setKEY_DATA("data");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_AREA_MINE_MARK_PLACE_DETAIL;
	}

	@Override
	public MarkPlaceDetailData parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}

}
