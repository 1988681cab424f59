/*
 * Builds the request that publishes photos. The constructor that takes a photo list fills the text
 * fields and adds a JSON array of per-photo effects, with one entry for each PublishPhotoInfo in
 * list order. The second constructor starts an empty parameter set.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.PublishPhotoInfo;
import com.zallarel.tiantian.utils.LoggerUtil;

import java.util.List;

public class PublishPhotoTask extends BaseHttpTask<String> {

	@Override
	public String getUrl() {
		return ServerUrl.URL_SHARE_PHOTO;
	}

	private static final String TAG = "PublishPhotoTask";

	public PublishPhotoTask(String image_url, String content, String coordinate, String position,
			String area_id, String mark_place_id,String activity_id, List<PublishPhotoInfo> photoInfos) {
		super();
		mRequestParams = new RequestParams();
		mRequestParams.add("image_urls", image_url);
		mRequestParams.add("content", content);
		mRequestParams.add("coordinate", coordinate);
		mRequestParams.add("position", position);
		// The area id sent is the application's current one from TTApplication, not the area_id
		// argument.
		mRequestParams.add("area_id", TTApplication.getInstance().getAreaId());
		mRequestParams.add("mark_place_id", mark_place_id);
		mRequestParams.add("activity_id", activity_id);
		// This constructor always sends source as "1".
		mRequestParams.add("source", "1");
		
		// one effects entry per photo; empty effect lists are left out
		JSONArray array = new JSONArray();
		for (int i = 0; i < photoInfos.size(); i++) {
			JSONObject object = new JSONObject();
			PublishPhotoInfo pInfo = photoInfos.get(i);
			pInfo.getEffect_contents();
			if(pInfo.getEffect_contents()  != null && pInfo.getEffect_contents().size() > 0){
				object.put("effect_contents", pInfo.getEffect_contents());
			}
			// filter_id is put for each photo, while the two lists are put only when non-empty.
			// E.g. two photos, the first with effect ids [5] and the second with none, give
			// [{filter_id:…, effect_ids:[5]}, {filter_id:…}].
			object.put("filter_id", pInfo.getFilter_id());
			if(pInfo.getEffect_ids() != null && pInfo.getEffect_ids().size() > 0){
				object.put("effect_ids", pInfo.getEffect_ids());
			}
			
			array.add(object);
		}
		
		// The array goes as one JSON string parameter, so an empty list sends "[]".
		mRequestParams.add("effects",  array.toJSONString());
		LoggerUtil.i(TAG, "PublishPhotoTask effects:" + array.toJSONString());
		LoggerUtil.d("PublishPhotoTask effects", "PublishPhotoTask effects:" + array.toJSONString());
	}

	public PublishPhotoTask(String image_url, String content, String coordinate, String position,
			String area_id, String mark_place_id, String activity_id, String filter_id,
			String effect_id,String source,String phone_model,String exif_time,String exif_coordinate,String exif_phone_model) {
		super();
		// This constructor creates the parameter set but adds nothing from its arguments.
		mRequestParams = new RequestParams();
	}

	@Override
	public String parserJson(String strJsonResp) throws JSONException {
		return null;
	}
}
