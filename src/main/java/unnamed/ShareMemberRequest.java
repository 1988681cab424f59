/*
 * Targets ServerUrl.URL_SET_FAVOR_SHARE with the current user's member_id and the given share_id;
 * parserJson discards the reply and returns null.
 */
package unnamed;

import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.TTApplication;

public class ShareMemberRequest extends BaseHttpTask<String> {

	/**
	 * 关注动态
	 * 
	 * @param share_id
	 * 
	 * */

	public ShareMemberRequest(String share_id) {
		mRequestParams = new RequestParams();
		// member_id is read from TTApplication during construction, so a null user info throws
		// NullPointerException here.
		mRequestParams.add("member_id", TTApplication.getInstance().getUserInfo()
				.getId());
		mRequestParams.add("share_id", share_id);
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_SET_FAVOR_SHARE;
	}

	@Override
	public String parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}

}
