/*
 * Logout request with no parameters, aimed at ServerUrl.URL_MEMBERS_LOGOUT, with the JSON reply
 * parsed into a BaseInfor.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.BaseInfor;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class SettingsRequest extends BaseHttpTask<BaseInfor> {

	/**
	 * 登出
	 * */

	public SettingsRequest() {
		// Logout sends no fields; mRequestParams is set to an empty, non-null object.
		mRequestParams = new RequestParams();
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_MEMBERS_LOGOUT;
	}

	@Override
	public BaseInfor parserJson(String strJsonResp)
			throws JSONException {
		// Text that is not valid JSON makes parseObject throw JSONException, which parserJson
		// declares and passes on.
		BaseInfor response = JSON.parseObject(strJsonResp,
				BaseInfor.class);
		return response;
	}

}
