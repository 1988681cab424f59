/*
 * Shares content to Qzone and QQ through a lazily created, process-wide Tencent SDK instance, and
 * also posts Qzone shares straight to the Graph share endpoint using stored tokens. doShareToQzone
 * and doShareToQQ fill a Bundle of share parameters and hand it to the SDK on a new thread, whose
 * listeners only log the outcome. shareToQZone reads the authorization flag, token and open id
 * saved in Preferences and, only when authorized, gives a parameter map to httpThread, which
 * performs the POST off the calling thread. Both SDK paths call getTencent first so the static
 * field is set before the worker thread reads it.
 */
package com.zallarel.tiantian.ui.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zallarel.tiantian.service.BaseService;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QQApiService extends BaseService {
	private static final String TAG = "QQApiService";

	/**
	 * Static, so every instance of this service and every call share one SDK object; it is built
	 * with whichever context reaches getTencent first.
	 */
	private static Tencent tencent = null;

	public Tencent getTencent(Context context) {
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		}
		return tencent;
	}

	public void doShareToQzone(final Activity activity, String title,
			String summary, String image_url, String shareId, String loginId) {
		// Both loginId and shareId are appended to the target link exactly as given.
		final String shareURL = "http://www.share-site.example/shareredirect.html?page_type=0&entrance=3&member_id="
				+ loginId + "&share_id=" + shareId + "&from=timeline&isappinstalled=1";
		// The return value is ignored; this call only ensures the static tencent exists before the
		// thread below uses it.
		getTencent(activity);
		Log.d(TAG, "url:=" + shareURL);
		final Bundle params = new Bundle();    
		params.putInt("req_type", 1);
		params.putString("title", title + " ");
		params.putString("summary", summary);
		params.putString("targetUrl", shareURL);
		params.putString("imageUrl", image_url);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(image_url);
		// A Bundle keeps one value per key, so this list replaces the single string stored under
		// "imageUrl" a few lines above.
		params.putStringArrayList("imageUrl", imageUrls);
		
		// The SDK share runs on a fresh thread; the listener ignores cancel and only logs
		// completion or the error message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(activity, params, new IUiListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onComplete(Object o) {
						Log.d(TAG, "ok:");
					}

					@Override
					public void onError(UiError e) {
						Log.d(TAG, "error:" + e.errorMessage + ":" + e.toString());
					}
				});
			}
		}).start();
	}

	public void doShareToQQ(final Activity activity, String title, String summary, String shareURL, String image_url) {
		getTencent(activity);
		Log.d(TAG, "url:=" + shareURL);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", shareURL);
		params.putString("imageUrl", image_url);
		params.putString("appName", "天天无限");
		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQQ(activity, params, new IUiListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onComplete(Object o) {
						Log.d(TAG, "ok:");
					}

					@Override
					public void onError(UiError e) {
						Log.d(TAG, "error:" + e.errorMessage + ":" + e.toString());
					}
				});
			}
		}).start();
	}

	/**
	 * Sends comment and images as empty strings to the six-argument overload.
	 */
	public void shareToQZone(Context context, String title, String summary, String url) {
		shareToQZone(context, title, url, "", summary, "");
	}

	/**
	 * Returns an empty string in every case; when Preferences reports no Qzone authorization,
	 * nothing is sent.
	 */
	public String shareToQZone(Context context, String title, String url,
			String comment, String summary, String images) {
		Preferences preferences = Preferences.getInstance(context);
		if(preferences.isQQZoneAuthorized()){
			String token = preferences.getQQZoneAccessToken();
			String openId = preferences.getQQZoneOpenId();
			
			// Each key becomes a form field of the POST made in httpThread, with the app id as the
			// consumer key and JSON requested as the response format.
			Map<String, String> map = new HashMap<String, String>();
			map.put("access_token", token);
			map.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
			map.put("openid", openId);
			map.put("format", "json");
			map.put("title", title);
			map.put("url", url);
			map.put("comment", comment);
			map.put("summary", summary);
			map.put("images", images);
			
			// The POST runs on its own thread, so this method returns before the share is sent,
			// and the response is only logged.
			httpThread hThread = new httpThread(map);
			Thread th = new Thread(hThread);
			th.start();
		}
		return "";
	}

	/**
	 * Inner runnable that keeps a reference to the map it is given and posts it once per run.
	 */
	class httpThread implements Runnable {
		Map<String, String> params;

		public httpThread(Map<String, String> map) {
			this.params = map;
		}

		@Override
		public void run() {
			try {
				// only the keys are logged, the map holds the access token
				Log.d("data", "map:"+params.keySet());
				String data = TTUtils.mHttpClient.executePostHttp("https://graph.qq.com/share/add_share", params);
				Log.d("data",data);
			} catch (Exception e) {
				// Any failure, network or otherwise, is logged and dropped; callers get no signal.
				Log.e(TAG, "share post failed", e);
			}
		}

	}
}
