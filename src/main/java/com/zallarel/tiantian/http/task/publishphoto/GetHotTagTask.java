/*
 * Builds the request for hot tags when publishing a photo. It sends area, city, coordinate and
 * member id to the shares hot-tag endpoint and parses the reply into a HotTag. One constructor
 * takes all four values from the caller. The other reads them from the TTApplication singleton
 * once, so the request carries the app state from construction time, not from when it is sent.
 */
package com.zallarel.tiantian.http.task.publishphoto;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.hottag.HotTag;

public class GetHotTagTask extends BaseHttpTask<HotTag> {
	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_SHARES_HOT_TAG;
	}

	/**
	 * The caller formats coordinate itself. The no-argument constructor shows the braced
	 * longitude,latitude form it builds.
	 */
	public GetHotTagTask(String area_id, String city_id, String coordinate,
			String member_id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("area_id", area_id);
		mRequestParams.add("city_id", city_id);
		mRequestParams.add("coordinate", coordinate);
		mRequestParams.add("member_id", member_id);
	}

	// coordinate is sent as "{longitude,latitude}", with 0 for an unknown (-1) value
	public GetHotTagTask() {
		// Each value is compared with -1 by equality, so only exactly -1 is replaced. Any other
		// number, including other negatives, is written unchanged.
		String coordinate = "{"
				+ (TTApplication.getInstance().getLont() == -1 ? 0
						: TTApplication.getInstance().getLont())
				+ ","
				+ (TTApplication.getInstance().getLat() == -1 ? 0
						: TTApplication.getInstance().getLat()) + "}";
		String area_id = TTApplication.getInstance().getAreaId();
		String city_id = TTApplication.getInstance().getmCityId();
		// member_id is read from the current user info, so this constructor expects user info to
		// be present when the task is created.
		String member_id = TTApplication.getInstance().getUserInfo().getId();

		mRequestParams = new RequestParams();
		mRequestParams.add("area_id", area_id);
		mRequestParams.add("city_id", city_id);
		mRequestParams.add("coordinate", coordinate);
		mRequestParams.add("member_id", member_id);
	}

	@Override
	public HotTag parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, HotTag.class);
	}
}
