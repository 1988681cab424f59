/*
 * Sends a share id to one of two URLs chosen by the isLike flag and maps the reply onto a
 * BaseInfor. The constructor stores the flag, and getUrl reads it afterwards.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.BaseInfor;

public class UnLikeTask extends BaseHttpTask<BaseInfor> {

	@Override
	public String getUrl() {
		// false picks the unlike URL, and true picks the like URL.
		if(mIsLike == false){
			return ServerUrl.URL_GET_UNLIKE_PHOTO;
		}
		
		return ServerUrl.URL_GET_LIKE_PHOTO;
	}

	public UnLikeTask(String share_id, boolean isLike) {
		super();
		
		mRequestParams = new RequestParams();
		mRequestParams.add("share_id",  share_id);
		mIsLike = isLike;
	}
	
	private boolean mIsLike;

	@Override
	public BaseInfor parserJson(String strJsonResp) throws JSONException {
		// The whole reply body is mapped onto BaseInfor.
		return JSON.parseObject(strJsonResp, BaseInfor.class);
	}
}
