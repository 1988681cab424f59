/*
 * Request with no parameters to ServerUrl.URL_GET_WEIBO_INFO whose JSON reply is parsed into a
 * WeibosInfor.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.userinfor.WeibosInfor;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class UserSummaryRequest extends BaseHttpTask<WeibosInfor> {

	public UserSummaryRequest() {
		// No fields are sent, but mRequestParams is set to an empty object rather than left
		// unassigned.
		mRequestParams = new RequestParams();
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_WEIBO_INFO;
	}

	@Override
	public WeibosInfor parserJson(String strJsonResp)
			throws JSONException {
		WeibosInfor response = JSON.parseObject(strJsonResp,
				WeibosInfor.class);
		return response;
	}

}
