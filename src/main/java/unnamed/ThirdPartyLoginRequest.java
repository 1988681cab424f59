/*
 * Sends a third-party account's token_expire_at, open_id, open_token and channel_id to
 * ServerUrl.URL_GET_UPDATE_TOKEN and parses the JSON reply into a WeiboStatus.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.userinfor.WeiboStatus;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.ServerUrl;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

public class ThirdPartyLoginRequest extends BaseHttpTask<WeiboStatus> {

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

		mRequestParams = new RequestParams();

		// The three string values are added as given, with no empty or null check, unlike
		// UserProfileUpdateRequest, which leaves empty fields out.
		mRequestParams.add("token_expire_at", token_expire_at);

		mRequestParams.add("open_id", open_id);

		mRequestParams.add("open_token", open_token);

		// channel_id is the only int and goes as decimal text, so 2 becomes "2".
		mRequestParams.add("channel_id", String.valueOf(channel_id));
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_GET_UPDATE_TOKEN;
	}

	@Override
	public WeiboStatus parserJson(String strJsonResp)
			throws JSONException {
		WeiboStatus response = JSON.parseObject(strJsonResp,
				WeiboStatus.class);
		return response;
	}

}
