/*
 * Builds the request for a member's profile from the member id, plus the logged-in user's login
 * name and the current city when these are known. setKEY_DATA names member as the data key for
 * BaseHttpTask, while this class's parserJson returns null.
 */
package com.zallarel.tiantian.http.task;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.UserInfo;

public class GetUserInfoTask extends BaseHttpTask<UserInfo> {

	public GetUserInfoTask(String member_id) {
		super();
		
		mRequestParams = new RequestParams();
		mRequestParams.add("member_id",  member_id);
		
		// login_name is added only when the application holds a user, so a lookup with no one
		// logged in sends member_id alone.
		if(TTApplication.getInstance().getUserInfo() != null){
			mRequestParams.add("login_name",  TTApplication.getInstance().getUserInfo().getLogin_name());
		}
		String cityId = TTApplication.getInstance().getmCityId();
		// city_id is left out when it is null or empty, as TextUtils.isEmpty decides.
		if(!TextUtils.isEmpty(cityId)){
			mRequestParams.add("city_id",  cityId);
		}
		
		setKEY_DATA("member");
	}


	@Override
	public String getUrl() {
		return ServerUrl.URL_USER_SHOW_NUM;
	}

	@Override
	public UserInfo parserJson(String strJsonResp)
			throws JSONException {
		
		return null;
	}
}
