/*
 * Sends a comment's text and a share id to the comment URL. parserJson returns null, so no parsed
 * value comes from this class.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class PublishCommentTask extends BaseHttpTask<String> {

	@Override
	public String getUrl() {
		return ServerUrl.URL_PUBLICSH_COMMENT;
	}

	public PublishCommentTask(String share_id, String content) {
		super();
		mRequestParams = new RequestParams();
		mRequestParams.add("content", content);
		mRequestParams.add("share_id", share_id);
	}

	@Override
	public String parserJson(String strJsonResp) throws JSONException {
		return null;
	}
}
