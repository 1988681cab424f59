/*
 * Targets ServerUrl.URL_SHARE_DELETE with the share id under the key "id"; parserJson ignores the
 * reply and returns null, so callers get nothing from the body.
 */
package unnamed;

import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;

public class ShareIdRequest extends BaseHttpTask<String> {

	/**
	 * 删除动态
	 * 
	 * @param share_id 动态id
	 * 
	 * */

	public ShareIdRequest(String share_id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("id", share_id);
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_SHARE_DELETE;
	}

	@Override
	public String parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}

}
