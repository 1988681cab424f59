package unnamed;

import com.zallarel.tiantian.http.beans.userinfor.PushPeriod;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class UserInfoRequest extends BaseHttpTask<PushPeriod> {

	/**
	 * 获取推送消息
	 * */

	public UserInfoRequest() {
		// No fields are sent, but mRequestParams is still set to an empty, non-null object.
		mRequestParams = new RequestParams();
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_PUSH_PERIOD;
	}

	@Override
	public PushPeriod parserJson(String strJsonResp)
			throws JSONException {
		PushPeriod response = JSON.parseObject(strJsonResp,
				PushPeriod.class);
		return response;
	}

}
