/*
 * Requests one page of the hot list. The page number goes out as the page_num parameter, getUrl
 * picks the hot-list endpoint, and parserJson maps the JSON reply onto a HotList with fastjson.
 */
package com.zallarel.tiantian.http.task.newdiscovery;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.newdiscovery.HotList;

public class GetHotListTask extends BaseHttpTask<HotList> {
	/**
	 * page_num is sent as decimal text (3 becomes "3"). No range check is made here.
	 */
	public GetHotListTask(int page_num) {
		mRequestParams = new RequestParams();
		mRequestParams.add("page_num", String.valueOf(page_num));
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_HOT_LIST;
	}

	@Override
	public HotList parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, HotList.class);
	}
}
