/*
 * Requests a member's news of one kind, paged by skip_date, and maps the response onto
 * MyNewsWapper with fastjson. Unlike the tasks that call setKEY_DATA, it sets no response key, so
 * parserJson reads the body as a whole, as GetPushMessage does.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.MyNewsWapper;

public class GetMyNewsTask extends BaseHttpTask<MyNewsWapper> {
	
	/**
	 * These are ntype values that callers pass to the constructor, e.g. TYPE_COMMENT is sent as
	 * "13".
	 */
	public static final int TYPE_PRAISE = 11;
	public static final int TYPE_MESSAGE = 7;
	public static final int TYPE_COMMENT = 13;

	public GetMyNewsTask(String member_id, long skip_date, int ntype) {
		mRequestParams = new RequestParams();
		mRequestParams.add("member_id", member_id);
		mRequestParams.add("skip_date", String.valueOf(skip_date));
		mRequestParams.add("ntype", String.valueOf(ntype));
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_MY_NEWS;
	}

	@Override
	public MyNewsWapper parserJson(String strJsonResp) throws JSONException {
		MyNewsWapper newsWrapper = JSON.parseObject(strJsonResp,
				MyNewsWapper.class);
		return newsWrapper;
	}
}
