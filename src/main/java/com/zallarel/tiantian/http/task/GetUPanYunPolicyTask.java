package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.beans.Policy;

public class GetUPanYunPolicyTask extends BaseHttpTask<Policy> {

	/**
	 * Every policy request names this bucket. Only ext varies per call.
	 */
	public static final String BUCKET = "ttwx-img-test";
	/**
	 * path is never sent with the request. It is only held here for whoever handles the returned
	 * policy.
	 */
	private String path;

	public GetUPanYunPolicyTask(String ext) {
		mRequestParams = new RequestParams();
		mRequestParams.add("bucket", BUCKET);
		mRequestParams.add("ext", ext);
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_UPYUN_FORM_SIGN;
	}

	@Override
	public Policy parserJson(String strJsonResp) throws JSONException {
		Policy policy = JSON.parseObject(strJsonResp, Policy.class);
		return policy;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
