/*
 * Requests the nearby hottest entries for a city, typed as HotData, with the base task's data key
 * set to "hottests".
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.HotData;
import com.zallarel.tiantian.newui.fragment.NewNearByFragmentNew;

/**
 * 抓取附近的热点信息
 */

public class GetHotTask extends BaseHttpTask<HotData> {

	public GetHotTask(String city_id) {
		mRequestParams = new RequestParams();
		// The city id is fixed at construction: the static NewNearByFragmentNew.mSelectedCity wins
		// when non-null, else the application's stored city id; a later change of selection does
		// not reach this instance.
		if(NewNearByFragmentNew.mSelectedCity!=null){
			mRequestParams.add("city_id", NewNearByFragmentNew.mSelectedCity.getId());
		}else{
			mRequestParams.add("city_id", TTApplication.getInstance()
					.getmCityId());
		}
		setKEY_DATA("hottests");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_NEARBY_HOTTEST;
	}

	@Override
	public HotData parserJson(String strJsonResp) throws JSONException {
		return null;
	}
}
