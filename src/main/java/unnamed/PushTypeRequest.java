package unnamed;

import com.loopj.android.http.RequestParams;

public class PushTypeRequest extends BaseHttpTask<StatusResult> {

	/**
	 * 设置推送消息类型
	 * */
	public PushTypeRequest(int push_type) {
		params = new RequestParams();
		// push_type is sent as decimal text; no check limits it to known types.
		params.add("push_type", String.valueOf(push_type));
	}

	@Override
	public String getUrl() {
		return ApiUrls.setPushPeriodUrl;
	}

	@Override
	public StatusResult parserJson(String strJsonResp)
			throws JsonParseException {
		StatusResult response = JsonUtil.parseObject(strJsonResp,
				StatusResult.class);
		return response;
	}

}
