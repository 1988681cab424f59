/*
 * Requests a page of GuangGuang photos as a list of PhotoInfo, with a new_queue flag and the base
 * task's data key set to "data".
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.PhotoInfo;

import java.util.List;

public class GetGuangGuangDataTask extends BaseHttpTask<List<PhotoInfo>> {

	/**
	 * Named values for new_queue, 0 and 1; the constructor accepts any int and sends it unchanged.
	 */
	public static final int NOT_NEW_QUEUE = 0;
	public static final int IS_NEW_QUEUE = 1;

	public GetGuangGuangDataTask(int new_queue, int page) {
		mRequestParams = new RequestParams();
		mRequestParams.add("new_queue", String.valueOf(new_queue));
		mRequestParams.add("page", String.valueOf(page));
		setKEY_DATA("data");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_GUANGGUANG_DATA;
	}

	@Override
	public List<PhotoInfo> parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}

}
