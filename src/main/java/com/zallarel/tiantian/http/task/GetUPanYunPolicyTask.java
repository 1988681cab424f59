/*
 * Asks the form-sign endpoint for an upload policy for one file extension in the BUCKET bucket,
 * then parses the whole response body into UploadPolicy with fastjson.
 */
package com.zallarel.tiantian.http.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.RequestParams;
import com.zallarel.tiantian.http.ServerUrl;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.UploadPolicy;

public class GetUPanYunPolicyTask extends BaseHttpTask<UploadPolicy> {

	/**
	 * Sent as the bucket parameter on every request.
	 */
	public static final String BUCKET = "ttwx-img-test";
	/**
	 * Held on the task for callers through getPath and setPath; it is not added to the request
	 * parameters.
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
	public UploadPolicy parserJson(String strJsonResp) throws JSONException {
		return JSON.parseObject(strJsonResp, UploadPolicy.class);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
