// Stand-in for Umeng social: which platforms the user has authorized, kept in shared preferences.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
	private static final String PREFS = "umeng_socialize_oauth";

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(platform.name(), false);
	}

	public static void setAuthenticated(Context context, SHARE_MEDIA platform) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(platform.name(), true).apply();
	}
}
