/*
 * Requests nearby mark places for a city and a coordinate, with "marks" as the response key. The
 * city and point come from NewNearByFragmentNew.mSelectedCity when one is selected, and otherwise
 * from the TTApplication instance. Both are read once, in the constructor, so the request reflects
 * that shared static state at the moment the task is created.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.MarkPlaceWapper;
import com.zallarel.tiantian.newui.fragment.NewNearByFragmentNew;

/**
 * 获取附近的发现地
 * 
 * @param city_id
 *            城市id
 * @param coordinate
 *            当前用户的坐标点,格式是：坐标经度,坐标纬度
 * 
 */
public class GetMarkPlaceTask extends BaseHttpTask<MarkPlaceWapper> {

	public GetMarkPlaceTask() {
		mRequestParams = new RequestParams();

		// A selected city wins over the app's own city and location, and both parameters then come
		// from it: getLot() first, then getLat(), joined by a comma.
		if (NewNearByFragmentNew.mSelectedCity != null) {
			mRequestParams.add("city_id", NewNearByFragmentNew.mSelectedCity.getId());
			mRequestParams.add("coordinate",
					NewNearByFragmentNew.mSelectedCity.getLot() + "," + NewNearByFragmentNew.mSelectedCity.getLat());


		} else {
			mRequestParams.add("city_id", TTApplication.getInstance()
					.getmCityId());
			// Longitude first, then latitude; a -1 from either getter is sent as zero, e.g.
			// longitude -1 and latitude 30 give zero, a comma, then 30.
			mRequestParams.add("coordinate", "" + 
					(TTApplication.getInstance().getLont()==-1?0:TTApplication.getInstance().getLont())
					+ "," + (TTApplication.getInstance().getLat()==-1?0:TTApplication.getInstance().getLat()));
		}

		setKEY_DATA("marks");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_NEARBY_MARKS;
	}

	@Override
	public MarkPlaceWapper parserJson(String strJsonResp) throws JSONException {
		return null;
	}
}
