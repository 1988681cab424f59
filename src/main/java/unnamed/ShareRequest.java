/*
 * Targets ServerUrl.URL_SET_FORWARD_SHARE with share_id alone; no member_id is added, and
 * parserJson returns null whatever the reply.
 */
package unnamed;

import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;

public class ShareRequest extends BaseHttpTask<String> {

	/**
	 * 转发动态
	 * 
	 * @param share_id
	 * 
	 * */

	public ShareRequest(String share_id) {
		mRequestParams = new RequestParams();
		// share_id is added as given, with no empty or null check.
		mRequestParams.add("share_id", share_id);
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_SET_FORWARD_SHARE;
	}

	@Override
	public String parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}

}
