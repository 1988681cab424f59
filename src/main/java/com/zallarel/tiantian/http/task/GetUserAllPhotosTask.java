/*
 * Requests all photos a member has shared, paged by a last_time cursor, with "shares" as the
 * response key given to the base task.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.PhotoInfo;

import java.util.List;

public class GetUserAllPhotosTask extends BaseHttpTask<List<PhotoInfo>> {

	/**
	 * 获取所有照片
	 * 
	 * @param member_id
	 *            用户id
	 */
	public GetUserAllPhotosTask(String member_id, long last_time) {
		// member_id and last_time are the only parameters, and last_time goes out as its decimal
		// string.
		mRequestParams = new RequestParams();
		mRequestParams.add("member_id", member_id);
		mRequestParams.add("last_time", String.valueOf(last_time));
		setKEY_DATA("shares");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_USER_SHARE_PHOTOS;
	}

	@Override
	public List<PhotoInfo> parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
