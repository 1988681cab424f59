/*
 * Requests one page of hot tags. The page number goes out as page_num to the hot-tag-list
 * endpoint, and fastjson maps the JSON reply onto a HotTagList.
 */
package com.zallarel.tiantian.http.task.newdiscovery;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.newdiscovery.HotTagList;

public class GetHotTagListTask extends BaseHttpTask<HotTagList> {
	/**
	 * The int is turned into its decimal string before it is added, because RequestParams.add
	 * takes string values.
	 */
	public GetHotTagListTask(int page_num) {
		mRequestParams = new RequestParams();
		mRequestParams.add("page_num", String.valueOf(page_num));
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_HOT_TAG_LIST;
	}

	@Override
	public HotTagList parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, HotTagList.class);
	}
}
