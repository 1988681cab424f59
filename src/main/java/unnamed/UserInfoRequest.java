package unnamed;

import com.loopj.android.http.RequestParams;

public class UserInfoRequest extends BaseHttpTask<PushResponse> {

	/**
	 * 获取推送消息
	 * */

	public UserInfoRequest() {
		// No fields are sent, but params is still set to an empty, non-null object.
		params = new RequestParams();
	}

	@Override
	public String getUrl() {
		return ApiUrls.getPushPeriodUrl;
	}

	@Override
	public PushResponse parserJson(String strJsonResp)
			throws JsonParseException {
		PushResponse response = JsonUtil.parseObject(strJsonResp,
				PushResponse.class);
		return response;
	}

}
