package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.baidupush.SelfMessage;

public class GetPushMessage extends BaseHttpTask<SelfMessage>{

	public GetPushMessage() {
		mRequestParams = new RequestParams();
		// keep is always sent as "0".
		mRequestParams.add("keep", "0");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_INFORMANT_NOTIFICATIONS_LOOKUP;
	}

	@Override
	public SelfMessage parserJson(String strJsonResp)
			throws JSONException {
		// The whole response body maps onto SelfMessage, because no data key is set.
		SelfMessage result = JSON.parseObject(strJsonResp,SelfMessage.class);
		return result;
	}

	
	
}
