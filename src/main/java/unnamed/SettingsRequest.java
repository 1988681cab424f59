package unnamed;

import com.loopj.android.http.RequestParams;

public class SettingsRequest extends BaseHttpTask<StatusResult> {

	/**
	 * 登出
	 * */

	public SettingsRequest() {
		// Logout sends no fields; params is set to an empty, non-null object.
		params = new RequestParams();
	}

	@Override
	public String getUrl() {
		return ApiUrls.logoutUrl;
	}

	@Override
	public StatusResult parserJson(String strJsonResp)
			throws JsonParseException {
		StatusResult response = JsonUtil.parseObject(strJsonResp,
				StatusResult.class);
		return response;
	}

}
