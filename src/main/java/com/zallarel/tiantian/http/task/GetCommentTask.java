/*
 * Requests the comments of one share, twenty at a time, and sets the base task's data key to
 * "comments".
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.Comment;

import java.util.List;

public class GetCommentTask extends BaseHttpTask<List<Comment>> {

	public GetCommentTask(String share_id, int page) {
		mRequestParams = new RequestParams();
		mRequestParams.add("limit", "20");
		mRequestParams.add("share_id", share_id);
		// The page argument is sent unchanged as skip, so page 2 goes out as skip=2 beside
		// limit=20.
		mRequestParams.add("skip", String.valueOf(page));
		setKEY_DATA("comments");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_COMMENT;
	}

	@Override
	public List<Comment> parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
