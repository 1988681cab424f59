// Stand-in for Bugly crash reporting: there is no crash service; crashes go to the platform's own handler.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
