/*
 * Fetches an area's ranking list and parses the response itself: each rankinglist entry's
 * likes_share object becomes one PhotoInfo, kept in array order.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class GetAreaRankingListTask extends BaseHttpTask<List<PhotoInfo>> {

	private static final String TAG = "GetAreaRankingListTask";

	 public GetAreaRankingListTask(String area_id) {
		 mRequestParams = new RequestParams();
			mRequestParams.add("area_id", area_id);
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_AREA_RANKING_LIST;
	}

	@Override
	public List<PhotoInfo> parserJson(String strJsonResp) throws JSONException {
		List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();

		JSONObject jsonObject = JSONObject.parseObject(strJsonResp);
		// The body must be a JSON object with a rankinglist array of objects; if the key is
		// absent, getJSONArray gives null and size() below throws.
		JSONArray rankinglist = jsonObject.getJSONArray("rankinglist");
		
		for (int i = 0; i < rankinglist.size(); i++) {
			JSONObject rank = (JSONObject) rankinglist.get(i);
			JSONObject likes_share = rank.getJSONObject("likes_share");

			// The nested object is turned back into text and parsed again so fastjson maps it onto
			// PhotoInfo; a missing likes_share makes toString throw.
			PhotoInfo photoInfo = JSON.parseObject(likes_share.toString(), PhotoInfo.class);

			photoInfos.add(photoInfo);
		}
		return photoInfos;
	}

}
