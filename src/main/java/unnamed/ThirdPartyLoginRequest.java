package unnamed;

import com.loopj.android.http.RequestParams;

public class ThirdPartyLoginRequest extends BaseHttpTask<SyncResponse> {

	/**
	 * 第三方登入授权更新
	 * 
	 * @param token_expire_at, 过期时间
	 * @param open_id ,第三方用户ID
	 * @param open_token , 第三方用户的令牌
	 * @param channel_id ,第三方渠道的ID
	 * 
	 * */
	public ThirdPartyLoginRequest(String token_expire_at, String open_id,
			String open_token, int channel_id) {

		params = new RequestParams();

		params.add("token_expire_at", token_expire_at);

		params.add("open_id", open_id);

		params.add("open_token", open_token);

		// channel_id is the only numeric field, sent as decimal text, e.g. 2 becomes "2". The
		// other values go as given.
		params.add("channel_id", String.valueOf(channel_id));
	}

	@Override
	public String getUrl() {
		return ApiUrls.weiboUpdateTokenUrl;
	}

	@Override
	public SyncResponse parserJson(String strJsonResp)
			throws JsonParseException {
		SyncResponse response = JsonUtil.parseObject(strJsonResp,
				SyncResponse.class);
		return response;
	}

}
