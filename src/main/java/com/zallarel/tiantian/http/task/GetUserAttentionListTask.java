/*
 * Requests a page of users related to a member, picking the endpoint by type: the attention list,
 * the zan users or the fans. The constructor stores type because getUrl reads it later. It also
 * fills the request with the member, the current user as friend_id, the page and a fixed count of
 * 20.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.UserInfo;

import java.util.List;

public class GetUserAttentionListTask extends
		BaseHttpTask<List<UserInfo>> {


	//获取粉丝列表
	public static final int TYPE_FANS = 0 ;
	//获取关注列表
	public static final int TYPE_ATT = 1 ;
	//获取喜欢的人列表
	public static final int TYPE_ZAN = 2 ;
	
	//type 0:代表获取粉丝列表 1：代表获取关注列表 2：代表获取喜欢的人列表
	private int type;
	/**
	 * 获取用户粉丝、关注或喜欢的人列表
	 * 
	 * @param memberId
	 * @param page
	 * @param type 0:代表获取粉丝列表 1：代表获取关注列表 2：代表获取喜欢的人列表
	 */
	public GetUserAttentionListTask(String memberId,int page,int type) {
		this.mRequestParams = new RequestParams();
		mRequestParams.add("member_id", memberId);
		// Without current user info, friend_id is still sent, as an empty string.
		if(TTApplication.getInstance().getUserInfo() != null){
			mRequestParams.add("friend_id", TTApplication.getInstance().getUserInfo().getId()+"");
		}else {
			mRequestParams.add("friend_id", "");
		}
		mRequestParams.add("page", String.valueOf(page));
		mRequestParams.add("number", "20");
		setKEY_DATA("members");
		this.type = type;
	}

	@Override
	public String getUrl() {
		// Type 1 maps to the attention list and 2 to the zan users; any other value, 0 included,
		// goes to fans, e.g. type 5 still hits URL_USER_FANS.
		return type == TYPE_ATT ? ServerUrl.URL_USER_ATTENTION_LIST : type == TYPE_ZAN ? ServerUrl.URL_GET_ZAN_USER :ServerUrl.URL_USER_FANS;
	}

	@Override
	public List<UserInfo> parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}


}
