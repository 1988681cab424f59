// Stand-in for the Sina Weibo SDK: an OAuth2 access token (uid, token, refresh token, expiry time in ms).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private String refreshToken = "";
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		// A null bundle gives an empty token here, with no uid and no expiry, that isSessionValid
		// rejects; the Weibo SDK returns null instead.
		if (values != null) {
			t.setUid(values.getString("uid", ""));
			t.setToken(values.getString("access_token", ""));
			t.setRefreshToken(values.getString("refresh_token", ""));
			t.setExpiresIn(values.getString("expires_in"));
		}
		return t;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getRefreshToken() { return refreshToken; }
	public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
	public long getExpiresTime() { return expiresTime; }
	public void setExpiresTime(long expiresTime) { this.expiresTime = expiresTime; }

	public void setExpiresIn(String expiresIn) {
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
	}
}
