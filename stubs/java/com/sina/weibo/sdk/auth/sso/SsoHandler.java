// Stand-in for the Sina Weibo SDK: authorization. There is no Weibo here: the device's account (JVM system
// property tiantian.signin.account, default "tester") authorizes the app at once, and the listener gets
// the uid and token made from the app key and that account, valid for 30 days.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public void authorizeWeb(final WeiboAuthListener listener) {
		String account = System.getProperty("tiantian.signin.account", "tester");
		String seed = authInfo.getAppKey() + ":" + account;
		final Bundle values = new Bundle();
		values.putString("uid", String.valueOf(Math.abs((long) seed.hashCode())));
		values.putString("access_token", UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", ""));
		values.putString("refresh_token", UUID.nameUUIDFromBytes(("refresh:" + seed).getBytes()).toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(30 * 24 * 3600));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
