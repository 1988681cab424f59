/*
 * Sets the push period. It sends push_type to the set-push-period endpoint and reads the reply as
 * a BaseInfor with fastjson.
 */
package com.zallarel.tiantian.http.task.userinfor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.BaseInfor;

public class SetPushPeriodTask extends BaseHttpTask<BaseInfor> {
	@Override
	public String getUrl() {
		return ServerUrl.URL_SET_PUSH_PERIOD;
	}

	public SetPushPeriodTask(int push_type) {
		mRequestParams = new RequestParams();
		// push_type is sent as decimal text (2 becomes "2"). Which values are accepted is not
		// checked here.
		mRequestParams.add("push_type", String.valueOf(push_type));
	}

	@Override
	public BaseInfor parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, BaseInfor.class);
	}
}
