/*
 * Fetches the users who liked a share, up to 100 per request from a skip offset, and parses each
 * likes entry's member object into a Like, logging the raw member text along the way.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.Like;
import com.zallarel.tiantian.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 抓取喜欢这张图片的用户
 */
public class GetLikePhotoListTask extends BaseHttpTask<List<Like>> {

	public static final int TYPE_FANS = 0;
	public static final int TYPE_ATT = 1;
	public static final int TYPE_ZAN = 2;

	public GetLikePhotoListTask(String share_id, int skip) {
		mRequestParams = new RequestParams();
		mRequestParams.add("share_id", share_id);
		// The limit is fixed at 100, and skip is passed through unchanged.
		mRequestParams.add("limit", String.valueOf(100));
		mRequestParams.add("skip", String.valueOf(skip));
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_ZAN_USER;
	}

	@Override
	public List<Like> parserJson(String strJsonResp) throws JSONException {

		JSONObject jsonObject = JSONObject.parseObject(strJsonResp);
		// Expects a JSON object with a likes array of objects; without that key getJSONArray gives
		// null and size() throws.
		JSONArray likes = jsonObject.getJSONArray("likes");

		List<Like> likeLists = new ArrayList<Like>();

		String memberJson;
		for (int i = 0; i < likes.size(); i++) {
			JSONObject likeEntry = (JSONObject) likes.get(i);
			// getString returns the member object as JSON text, which is then parsed a second time
			// into a Like.
			memberJson = likeEntry.getString("member");
			LoggerUtil.i("test", "parserJson str:" + memberJson);

			Like like = JSON.parseObject(memberJson, Like.class);
			likeLists.add(like);
		}
		return likeLists;
	}

}
