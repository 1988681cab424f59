package com.zallarel.tiantian.ui.sina;

import android.os.Bundle;
import android.util.Log;

import com.google.inject.Singleton;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.weiboutlis.StatusesAPI;

/**
 * Posts to the user's Sina Weibo timeline with a token saved by SinaAuth.
 */
@Singleton
public class SinaApiService {
	private static final String TAG = "SinaApiService";

	private final RequestListener mListener = new RequestListener() {
		public void onComplete(String response) {
			Log.i(TAG, "posted: " + response);
		}

		public void onWeiboException(WeiboException e) {
			Log.w(TAG, "post failed", e);
		}
	};

	private StatusesAPI statuses(String accessToken) {
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		return new StatusesAPI(TTApplication.getInstance().getApplicationContext(), SinaAuth.APP_KEY,
				Oauth2AccessToken.parseAccessToken(values));
	}

	/** A status with the picture at picUrl; url (the photo's page) is appended to the text. */
	public void upload2(String accessToken, String status, String lat, String lon, String picUrl, String url) {
		statuses(accessToken).uploadUrlText(url == null ? status : status + " " + url, picUrl, null, lat, lon,
				mListener);
	}

	public void update(String accessToken, String status, String lat, String lon) {
		statuses(accessToken).update(status, lat, lon, mListener);
	}
}
