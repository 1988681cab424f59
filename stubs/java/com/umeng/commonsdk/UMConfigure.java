// Stand-in for Umeng's common SDK: keeps the app key and message secret for the other Umeng stand-ins.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
	public static final int DEVICE_TYPE_PHONE = 1;
	private static String appKey;
	private static String channel;
	private static String pushSecret;
	private static boolean logEnabled;

	public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
		UMConfigure.appKey = appKey;
		UMConfigure.channel = channel;
		UMConfigure.pushSecret = pushSecret;
	}

	public static void setLogEnabled(boolean enabled) { logEnabled = enabled; }
	public static String getAppKey() { return appKey; }
	public static String getChannel() { return channel; }
}
