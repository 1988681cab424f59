/*
 * Requests the photos shared in one area by area_id, with "shares" as the response key given to
 * the base task.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.PhotoInfo;

import java.util.List;

public class GetShareAreaDataTask extends
		BaseHttpTask<List<PhotoInfo>> {

	public GetShareAreaDataTask(String area_id) {
		// Each instance sends only the area id it was given.
		mRequestParams = new RequestParams();
		mRequestParams.add("area_id", area_id);
		setKEY_DATA("shares");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_SHARE_AREA;
	}

	@Override
	public List<PhotoInfo> parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}
}
