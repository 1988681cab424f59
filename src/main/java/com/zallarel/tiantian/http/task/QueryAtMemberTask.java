/*
 * Queries members matching part_name. It tells BaseHttpTask to expect an array of UserInfo under
 * the data key, while its own parserJson returns null.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.UserInfo;

import java.util.List;

public class QueryAtMemberTask extends BaseHttpTask<List<UserInfo>> {

	public QueryAtMemberTask(String part_name) {
		super();
		
		mRequestParams = new RequestParams();
		mRequestParams.add("part_name",  part_name);
		
		// TYPE_ARRAY with UserInfo.class matches the List<UserInfo> result type.
		setBeanClass(UserInfo.class, TYPE_ARRAY);
		setKEY_DATA("data");
	}


	@Override
	public String getUrl() {
		return ServerUrl.URL_QUERY_AT_MEMBERS;
	}

	@Override
	public List<UserInfo> parserJson(String strJsonResp)
			throws JSONException {
		
		return null;
	}
}
