/*
 * Describes the request for the all-areas endpoint: no request parameters are set, and "locations"
 * is the response key handed to the base task.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.Country;
import java.util.List;

public class GetLocationDictTask extends BaseHttpTask<List<Country>> {

	public GetLocationDictTask() {
		super();
		setKEY_DATA("locations");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_ALL_AREAS;
	}

	@Override
	public List<Country> parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}
}
