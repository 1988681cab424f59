/*
 * Requests search results for keywords, either in a short form or in a paged form that adds a q
 * value. Both constructors attach member_id only when the current user has a non-empty id.
 */
package com.zallarel.tiantian.http.task;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class GetSearchResultSortTask extends BaseHttpTask<String> {

	/**
	 * Field initializers run before either constructor body, so member_id is read from the current
	 * user info when the task is created.
	 */
	private String member_id = TTApplication.getInstance().getUserInfo().getId();

	public GetSearchResultSortTask(String keywords) {
		mRequestParams = new RequestParams();
		mRequestParams.add("keywords", keywords);
		// TextUtils.isEmpty is true for both null and "", so either one leaves member_id out of
		// the request.
		if (!TextUtils.isEmpty(member_id)) {
			mRequestParams.add("member_id", member_id);
		}
	}

	public GetSearchResultSortTask(String keywords, String q, int page_index) {
		mRequestParams = new RequestParams();
		mRequestParams.add("keywords", keywords);
		mRequestParams.add("q", q);
		mRequestParams.add("page_index", String.valueOf(page_index));
		// Page size is fixed at 20; only the page index varies.
		mRequestParams.add("page_num", String.valueOf(20));

		if (!TextUtils.isEmpty(member_id)) {
			mRequestParams.add("member_id", member_id);
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_SEARCH_RESULT_SORT;
	}

	@Override
	public String parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}

}
