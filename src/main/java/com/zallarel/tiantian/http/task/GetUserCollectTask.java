/*
 * Fetches one page of a member's photo list of one of three kinds and turns the reply into
 * PhotoInfo objects. The constructor stores the kind in mType and fills the request parameters,
 * and both getUrl and parserJson branch on that same mType. For 0, 1 and 2 the endpoint and the
 * array key therefore match: 0 reads favors, 1 reads likes and 2 reads forward.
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
import com.zallarel.tiantian.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

public class GetUserCollectTask extends BaseHttpTask<List<PhotoInfo>> {

	/**
	 * Kind code, set once in the constructor and read by both getUrl and parserJson.
	 */
	private int  mType;
	
	public GetUserCollectTask(int page, int return_count, String member_id, int type) {
		super();
		mType = type;
		mRequestParams = new RequestParams();
		// Numbers are sent as decimal text, e.g. page 3 goes as "3".
		mRequestParams.add("page",  page+"");
		mRequestParams.add("return_count",  return_count+"");
		mRequestParams.add("member_id",  member_id);
	}
	
	

	@Override
	public String getUrl() {
		
//		0 收藏  1 点赞  2 分享
		
		if( mType == 0){
			return  ServerUrl.URL_USER_COLLECT;
		}else if(mType == 1){
			// Any value other than 0 or 1 falls through to the share URL below.
			return ServerUrl.URL_USER_ZAN;
		}else 
			return ServerUrl.URL_USER_SHARE;
	}



	@Override
	public List<PhotoInfo> parserJson(String strJsonResp) throws JSONException {
		
		LoggerUtil.i("GetPlacePhotoTask", "parserJson  strJsonResp:" + strJsonResp);
		JSONObject jsobj = JSONObject.parseObject(strJsonResp);
		JSONArray array = null;
		if(mType == 0){
			 array = jsobj.getJSONArray("favors");
		}else if(mType == 2){
			 array = jsobj.getJSONArray("forward");
		}else if(mType == 1){
			 array = jsobj.getJSONArray("likes");
		}
		List<PhotoInfo> list = new ArrayList<PhotoInfo>();
		// Each element is an object whose share field holds the photo's JSON text. That text is
		// parsed a second time into a PhotoInfo, and the list keeps the server's order.
		for (int i = 0; i < array.size(); i++) {

			JSONObject entry = (JSONObject) array.get(i);
			
			String info = entry.getString("share");
			PhotoInfo photo = JSON.parseObject(info, PhotoInfo.class);
			
			LoggerUtil.i("GetPlacePhotoTask ", "info1:" + photo);
			list.add(photo);
		}
		
		return list;
	}
}
