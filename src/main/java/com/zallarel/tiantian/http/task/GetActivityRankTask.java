/*
 * Requests the rank list of one activity by id, typed as a list of PhotoInfo, with the base task's
 * data key set to "activity_rank_list".
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.PhotoInfo;

import java.util.List;

public class GetActivityRankTask extends BaseHttpTask<List<PhotoInfo>> {

	/**
	 * Only activity_id is sent; there is no page, skip or last_time value.
	 */
	public GetActivityRankTask(String activity_id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("activity_id",activity_id);
		setKEY_DATA("activity_rank_list");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_ACTIVITY_RANK;
	}

	@Override
	public List<PhotoInfo> parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
