/*
 * Requests one page of photos for a place tag by sending tag, page_index and page_num, with "data"
 * as the response key given to the base task.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.PlaceTagPhoto;

import java.util.List;

public class GetPlacePhotoTask extends
		BaseHttpTask<List<PlaceTagPhoto>> {

	public GetPlacePhotoTask(String tag, int page_index, int page_num) {
		mRequestParams = new RequestParams();
		mRequestParams.add("tag", tag);
		// Both paging values are chosen by the caller and sent as decimal strings, e.g. page_index
		// 1 with page_num 20 sends "1" and "20".
		mRequestParams.add("page_index", String.valueOf(page_index));
		mRequestParams.add("page_num", String.valueOf(page_num));
		setKEY_DATA("data");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_PLACE_TAG_PHOTO;
	}

	@Override
	public List<PlaceTagPhoto> parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}
}
