/*
 * Builds a request that creates a mark place from an address, area id, description, name and type
 * code, plus a coordinate string taken from the application's current location.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class CreateMarkPlaceTask extends BaseHttpTask<String>{

	public CreateMarkPlaceTask(String address, String area_id,String description,String name,int mark_type) {
		mRequestParams = new RequestParams();
		mRequestParams.add("address", address);
		mRequestParams.add("area_id", area_id);
		
		StringBuilder latiLont = new StringBuilder();
		double lont;
		// A value of -1.0 from TTApplication marks an unknown position and is sent as 0.0 instead;
		// latitude below follows the same rule.
		if (TTApplication.getInstance().getLont() != -1.0) {
			lont = TTApplication.getInstance().getLont();
		} else {
			lont = 0.0;
		}

		double lati;
		if (TTApplication.getInstance().getLat() != -1.0) {
			lati = TTApplication.getInstance().getLat();
		} else {
			lati = 0.0;
		}

		// Longitude comes first: lont 116.4 and lati 39.9 give "116.4,39.9", and an unknown
		// longitude gives "0.0,39.9".
		latiLont.append(lont).append(",").append(lati);

		mRequestParams.add("coordinate", latiLont.toString());
		mRequestParams.add("description", description);
		mRequestParams.add("name", name);
		mRequestParams.add("mark_type", String.valueOf(mark_type));
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_CREATE_SIGNLOCATION;
	}

	@Override
	public String parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
