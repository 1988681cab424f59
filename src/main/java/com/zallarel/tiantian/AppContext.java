/*
 * Holds the current Activity and the user id in static fields shared across the process; each
 * stays null until its setter runs.
 */
package com.zallarel.tiantian;

import android.app.Activity;

public class AppContext {
	private static String uId;
	private static Activity mContext;

	public static Activity getContext() {
		return mContext;
	}

	public static void setContext(Activity context) {
		mContext = context;
	}

	public static void setUserId(String id) {
		uId = id;
	}

	public static String getUserId() {
		return uId;
	}

}
