/*
 * Requests advertisement content. The constructor creates request parameters and passes the key
 * "data" to the base class, and getUrl returns the advertisement endpoint.
 */
package com.zallarel.tiantian.http.task.advertisement;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.advertisement.AdvertisementContent;

/**
 * 获取广告页
 */
public class GetAdvertisementTask extends BaseHttpTask<AdvertisementContent> {

	public GetAdvertisementTask() {
		// This parameter object stays empty, because no field is added anywhere in this class.
		mRequestParams = new RequestParams();

		setKEY_DATA("data");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_ADVERTISEMENT;
	}

	@Override
	public AdvertisementContent parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}

}
