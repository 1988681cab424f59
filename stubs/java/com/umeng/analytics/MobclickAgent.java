// Stand-in for Umeng analytics: there is no analytics service; the calls are taken and dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) { }
	public static void onResume(Context context) { }
	public static void onPause(Context context) { }
	public static void onEvent(Context context, String eventId) { }
	public static void onKillProcess(Context context) { }
}
