/*
 * Requests nearby photos around the device's location, paged by last_time, and parses the response
 * body into Nearby with fastjson. Unlike GetMarkPlaceTask, it reads the city and the coordinate
 * only from the TTApplication instance, never from a selected city.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.nearby.Nearby;

/**
 * 获取附近的照片
 * 
 */
public class GetNearbyPhotoTask extends BaseHttpTask<Nearby> {

	public GetNearbyPhotoTask(long last_time) {
		mRequestParams = new RequestParams();
		mRequestParams.add("last_time", String.valueOf(last_time));
		// The scope value is the same fixed string on every request.
		mRequestParams.add("scope", "30000");

		String cityId = TTApplication.getInstance().getmCityId();
		mRequestParams.add("city_id", cityId);

		// Longitude first, then latitude; a -1 from either getter is sent as zero.
		mRequestParams.add("coordinate", "" + 
				(TTApplication.getInstance().getLont()==-1?0:TTApplication.getInstance().getLont())
				+ "," + (TTApplication.getInstance().getLat()==-1?0:TTApplication.getInstance().getLat()));
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_NEARBY_DATA;
	}

	@Override
	public Nearby parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, Nearby.class);
	}

}
