/*
 * Searches places by name around the device's position for one page, asking for 100 results. data
 * is the response key for BaseHttpTask, and parserJson returns null.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.MarkPlaceCountWapper;

public class SearchLocationTask extends BaseHttpTask<MarkPlaceCountWapper> {

	public SearchLocationTask(String name,  int page) {
		super();
		
		// coordinate is longitude then latitude joined by a comma. E.g. lont 121.5 and lat 31.2
		// give "121.5,31.2", and a position of -1.0 on both gives "0.0,0.0".
		mRequestParams = new RequestParams();
		// -1 means no known position; send 0 instead
		mRequestParams.add("coordinate",  new StringBuilder().append(TTApplication.getInstance().getLont()==-1.0 ? 0.0 : TTApplication.getInstance().getLont()).append(",")
				.append(TTApplication.getInstance().getLat()==-1.0 ? 0.0 : TTApplication.getInstance().getLat()).toString());
		mRequestParams.add("name",  name);
		mRequestParams.add("page",  String.valueOf(page));
		// limit is fixed at 100. page is the caller's number as text.
		mRequestParams.add("limit",  "100");
		
		setKEY_DATA("data");
	}
	
	@Override
	public String getUrl() {
		return ServerUrl.URL_SEARCH_SIGNLOCATION;
	}

	@Override
	public MarkPlaceCountWapper parserJson(String strJsonResp)
			throws JSONException {
		
		return null;
	}
}
