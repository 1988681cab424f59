/*
 * Sends the chosen push_type to ServerUrl.URL_SET_PUSH_PERIOD and parses the reply into a
 * BaseInfor.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.BaseInfor;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class PushTypeRequest extends BaseHttpTask<BaseInfor> {

	/**
	 * 设置推送消息类型
	 * */
	public PushTypeRequest(int push_type) {
		mRequestParams = new RequestParams();
		// The int is sent as decimal text with no check on its value, so 0 or -1 reach the server
		// as "0" or "-1".
		mRequestParams.add("push_type", String.valueOf(push_type));
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_SET_PUSH_PERIOD;
	}

	@Override
	public BaseInfor parserJson(String strJsonResp)
			throws JSONException {
		BaseInfor response = JSON.parseObject(strJsonResp,
				BaseInfor.class);
		return response;
	}

}
