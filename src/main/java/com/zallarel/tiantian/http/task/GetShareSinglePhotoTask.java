/*
 * Requests one shared photo by id and parses the response body into PhotoInfo with fastjson; no
 * response key is set.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.PhotoInfo;

public class GetShareSinglePhotoTask extends BaseHttpTask<PhotoInfo> {

	public GetShareSinglePhotoTask(String id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("id", id);
		// show_nearby_shares is sent as "0" on every request, and callers cannot change it.
		mRequestParams.add("show_nearby_shares", "0");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_SHARE_SINGLE_PHOTO;
	}

	@Override
	public PhotoInfo parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, PhotoInfo.class);
	}

}
