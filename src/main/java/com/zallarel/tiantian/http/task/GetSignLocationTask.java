/*
 * Requests a page of mark places near the device's location, filtered by a type the caller gives,
 * with "mark_places" as the response key. The coordinate comes only from the TTApplication
 * instance.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.SignLocation;

import java.util.List;

/**
 * @param coordinate
 *            当前用户的坐标点，格式：经度,纬度
 * @param page
 *            当前页
 */
public class GetSignLocationTask extends
		BaseHttpTask<List<SignLocation>> {

	public GetSignLocationTask(int page,
			int type) {
		mRequestParams = new RequestParams();
		// Longitude first, then latitude, comma separated as the class comment gives; a -1 from
		// either getter is sent as zero, e.g. -1 and 30 give zero, then 30.
		mRequestParams.add("coordinate", "" + 
				(TTApplication.getInstance().getLont()==-1?0:TTApplication.getInstance().getLont())
				+ "," + (TTApplication.getInstance().getLat()==-1?0:TTApplication.getInstance().getLat()));
		mRequestParams.add("page", String.valueOf(page));
		// type is sent as passed, with no check against a set of allowed values.
		mRequestParams.add("type", String.valueOf(type));
		setKEY_DATA("mark_places");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_MARK_PLACE;
	}

	@Override
	public List<SignLocation> parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}
}
