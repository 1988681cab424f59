/*
 * Requests one page of hot users. It sends page_num to the hot-user-list endpoint and maps the
 * reply onto a HotUserList with fastjson.
 */
package com.zallarel.tiantian.http.task.newdiscovery;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.newdiscovery.HotUserList;

public class GetUserListTask extends BaseHttpTask<HotUserList> {
	/**
	 * page_num is passed through unchecked, so zero or negative pages are sent as they are.
	 */
	public GetUserListTask(int page_num) {
		mRequestParams = new RequestParams();
		mRequestParams.add("page_num", String.valueOf(page_num));
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_HOT_USER_LIST;
	}

	@Override
	public HotUserList parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, HotUserList.class);
	}
}
