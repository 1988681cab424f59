package unnamed;

import com.loopj.android.http.RequestParams;

public class UserSummaryRequest extends BaseHttpTask<InfoResponse> {

	public UserSummaryRequest() {
		// No parameters are needed; an empty RequestParams is still assigned.
		params = new RequestParams();
	}

	@Override
	public String getUrl() {
		return ApiUrls.weiboInfoUrl;
	}

	@Override
	public InfoResponse parserJson(String strJsonResp)
			throws JsonParseException {
		InfoResponse response = JsonUtil.parseObject(strJsonResp,
				InfoResponse.class);
		return response;
	}

}
