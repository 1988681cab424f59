/*
 * Request with no parameters to ServerUrl.URL_GET_WEIBO_STATUS whose JSON reply is parsed into a
 * WeiboStatus, the same result type AccountRequest uses.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.userinfor.WeiboStatus;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class UserDetailRequest extends BaseHttpTask<WeiboStatus> {

	public UserDetailRequest() {
		// The request carries no parameters; mRequestParams is an empty object, not null.
		mRequestParams = new RequestParams();
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_WEIBO_STATUS;
	}

	@Override
	public WeiboStatus parserJson(String strJsonResp)
			throws JSONException {
		// parseObject fills WeiboStatus from the reply's matching keys and throws JSONException on
		// text that is not JSON.
		WeiboStatus response = JSON.parseObject(strJsonResp,
				WeiboStatus.class);
		return response;
	}

}
