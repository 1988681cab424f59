/*
 * Builds the QQ OAuth 2.0 authorize URL for the token flow and stores a granted token in
 * Preferences. getAuthorizeUrl turns getAuthBundle's client id, response type, redirect URI and
 * scope into a query string on the authorize endpoint, which QQOAuth2WebViewActivity loads.
 * saveAuthorize marks Qzone as authorized and keeps the token and open id, which QQApiService
 * later reads for sharing.
 */
package com.zallarel.tiantian.ui.qq;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.utils.ThirdAuthUtils;

public class QQUtils {
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	public static final String REDIRECT_URL = "auth://Ftauth.qq.com";
	public static final String SCOPE = "get_user_info,get_other_info,get_fanslist,get_idollist,get_info,add_t,add_pic_t,del_t";

	public static Bundle getAuthBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("client_id", APP_ID);
		bundle.putString("response_type", "token");
		bundle.putString("redirect_uri", REDIRECT_URL);
		bundle.putString("scope", SCOPE);
		return bundle;
	}

	public static String getAuthorizeUrl() {
		return ThirdAuthUtils.getQueryString("https://graph.qq.com/oauth2.0/authorize", getAuthBundle());
	}

	public static void saveAuthorize(Context context, String accessToken,
			String openId) {

		// An empty or null token changes nothing, leaving any earlier authorization in place.
		if (!TextUtils.isEmpty(accessToken)) {
			Preferences pref = Preferences.getInstance(context);
			pref.QQZoneAuthorized();
			pref.setQQZoneAccessToken(accessToken);
			pref.setQQZoneOpenId(openId);
		}
	}
}
