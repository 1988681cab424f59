/*
 * A BaseHttpTask with no parameters for ServerUrl.URL_SET_SYNC_WEIBO whose JSON reply is turned
 * into a WeiboStatus; the class supplies only the parameters, the address and the parser.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.userinfor.WeiboStatus;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class AccountRequest extends BaseHttpTask<WeiboStatus> {

	public AccountRequest() {
		// The request has no fields; mRequestParams is still assigned an empty object.
		mRequestParams = new RequestParams();
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_SET_SYNC_WEIBO;
	}

	@Override
	public WeiboStatus parserJson(String strJsonResp)
			throws JSONException {
		// fastjson maps matching keys onto WeiboStatus fields; text that is not valid JSON throws
		// JSONException, which passes to the caller.
		WeiboStatus response = JSON.parseObject(strJsonResp,
				WeiboStatus.class);
		return response;
	}

}
