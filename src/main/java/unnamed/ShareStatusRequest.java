/*
 * Targets ServerUrl.URL_SET_UNFAVOR_SHARE with share_id alone and returns null from parserJson, so
 * the response body is never read.
 */
package unnamed;

import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;

public class ShareStatusRequest extends BaseHttpTask<String> {

	/**
	 * 取消关注动态
	 * 
	 * @param share_id
	 * 
	 * */

	public ShareStatusRequest(String share_id) {
		mRequestParams = new RequestParams();
		// Only share_id is sent; unlike ShareMemberRequest, no member_id is added.
		mRequestParams.add("share_id", share_id);
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_SET_UNFAVOR_SHARE;
	}

	@Override
	public String parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}

}
