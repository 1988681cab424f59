package unnamed;

import com.loopj.android.http.RequestParams;

public class UserDetailRequest extends BaseHttpTask<SyncResponse> {

	public UserDetailRequest() {
		// The request carries no parameters; params is an empty object, not null.
		params = new RequestParams();
	}

	@Override
	public String getUrl() {
		return ApiUrls.weiboStatusUrl;
	}

	@Override
	public SyncResponse parserJson(String strJsonResp)
			throws JsonParseException {
		SyncResponse response = JsonUtil.parseObject(strJsonResp,
				SyncResponse.class);
		return response;
	}

}
