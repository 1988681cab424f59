package unnamed;

import com.loopj.android.http.RequestParams;

public class AccountRequest extends BaseHttpTask<SyncResponse> {

	public AccountRequest() {
		// The request has no fields; params is still assigned an empty object.
		params = new RequestParams();
	}

	@Override
	public String getUrl() {
		return ApiUrls.syncWeiboUrl;
	}

	@Override
	public SyncResponse parserJson(String strJsonResp)
			throws JsonParseException {
		SyncResponse response = JsonUtil.parseObject(strJsonResp,
				SyncResponse.class);
		return response;
	}

}
