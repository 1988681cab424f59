// Stand-in for the Tencent QQ SDK. There is no QQ here: login answers at once with the device's account
// (JVM system property tiantian.signin.account, default "tester"): an openid and token made from the app
// id and that account. Shares answer with an error, as nothing can receive them.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		String seed = appId + ":" + System.getProperty("tiantian.signin.account", "tester");
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase());
			response.put("access_token", UUID.nameUUIDFromBytes(("token:" + seed).getBytes()).toString().replace("-", "").toUpperCase());
			response.put("expires_in", 90 * 24 * 3600);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
		return 0;
	}

	// login answers without starting an activity, so no result of its own ever comes back here.
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		unavailable(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		unavailable(listener);
	}

	private static void unavailable(final IUiListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, "no QQ client", "sharing needs the QQ app"));
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
