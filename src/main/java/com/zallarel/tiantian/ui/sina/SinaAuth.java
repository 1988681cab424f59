/*
 * One process-wide instance keeps, in mWaiting, the activity or fragment that started the latest
 * authorization. Each start replaces that caller and stopAuthorize clears it. The web callback
 * delivers only if mWaiting is still the caller captured when that authorization began, so the
 * answer to a replaced or stopped request is dropped. Errors and cancels just clear the wait and
 * deliver nothing.
 */
package com.zallarel.tiantian.ui.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.zallarel.tiantian.ui.base.Preferences;

import java.lang.reflect.Method;

/**
 * Sina Weibo web authorization. The token is saved in Preferences, and the result comes back to
 * the caller's onActivityResult with request code 10 and the extras access_token, uid and
 * expires_in.
 */
public class SinaAuth {
	public static final String APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String REDIRECT_URL = "http://www.app.example";
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	public static final int REQUEST_CODE = 10;

	private static SinaAuth sInstance;
	private Object mWaiting;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized SinaAuth getInstance() {
		if (sInstance == null) {
			sInstance = new SinaAuth();
		}
		return sInstance;
	}

	public void startAuthorize(final Activity activity) {
		mWaiting = activity;
		authorize(activity, new Result() {
			public void deliver(Intent data) throws Exception {
				// The answer comes by callback, not by a started activity, so it is handed to the
				// activity's onActivityResult as a result of request REQUEST_CODE.
				Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class,
						int.class, Intent.class);
				// onActivityResult is protected in Activity, so reflection with setAccessible is
				// used to reach it. Any failure is caught and printed in authorize.
				onActivityResult.setAccessible(true);
				onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
			}
		});
	}

	public void startAuthorize(final Fragment fragment) {
		mWaiting = fragment;
		authorize(fragment.getActivity(), new Result() {
			public void deliver(Intent data) {
				fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
			}
		});
	}

	/** Drops a pending authorization of this activity: a late answer is not delivered. */
	public void stopAuthorize(Activity activity) {
		// A fragment's wait is dropped as well when its host activity is the one stopping.
		if (mWaiting == activity
				|| (mWaiting instanceof Fragment && ((Fragment) mWaiting).getActivity() == activity)) {
			mWaiting = null;
		}
	}

	public void saveAuthorize(Context context, Bundle values) {
		if (values == null || values.getString("access_token") == null) {
			return;
		}
		Preferences p = Preferences.getInstance(context);
		p.setSinaAccessToken(values.getString("access_token"));
		p.setSinaUID(values.getString("uid"));
		String expiresIn = values.getString("expires_in");
		// expires_in comes in seconds and is stored in milliseconds, so "7200" becomes 7200000. A
		// missing value stores 0, and a non-numeric one throws NumberFormatException.
		p.setSinaExpiresIn(expiresIn == null ? 0 : Long.parseLong(expiresIn) * 1000);
		p.setSinaAuthorizeTime(System.currentTimeMillis());
		p.sinaAuthorized();
	}

	private interface Result {
		void deliver(Intent data) throws Exception;
	}

	private void authorize(final Activity activity, final Result result) {
		// Captured at the start so the callback can tell whether a later start or a stop has
		// replaced this request.
		final Object waiting = mWaiting;
		new SsoHandler(activity, new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE))
				.authorizeWeb(new WeiboAuthListener() {
					public void onComplete(Bundle values) {
						if (mWaiting != waiting) {
							return;
						}
						mWaiting = null;
						// The token is saved before delivery, so the receiver can already read it
						// from Preferences.
						saveAuthorize(activity, values);
						try {
							result.deliver(new Intent().putExtras(values));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onWeiboException(WeiboException e) {
						mWaiting = null;
					}

					public void onCancel() {
						mWaiting = null;
					}
				});
	}
}
