/*
 * Requests the photos shared at one mark place, paged by time: the place id and a last_time cursor
 * are sent, and "shares" is the response key given to the base task.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.PhotoInfo;

import java.util.List;

public class GetMarkPlacePhotoTask extends
		BaseHttpTask<List<PhotoInfo>> {

	public GetMarkPlacePhotoTask(String mark_place_id, long last_time) {
		mRequestParams = new RequestParams();
		mRequestParams.add("mark_place_id", mark_place_id);
		// last_time is a long sent as its decimal string, e.g. 1500 becomes "1500".
		mRequestParams.add("last_time", String.valueOf(last_time));
		setKEY_DATA("shares");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_OPEN_MARK_PLACE;
	}

	@Override
	public List<PhotoInfo> parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}
}
