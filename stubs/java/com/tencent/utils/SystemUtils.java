// Stand-in for the Tencent QQ SDK: the QQ client check. The stand-in Tencent class plays the QQ client,
// so the client counts as installed (version 5.9.5); other packages are looked up on the device.
package com.tencent.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {
	private static final String QQ = "com.tencent.mobileqq";

	public static String getAppVersionName(Context context, String packageName) {
		if (QQ.equals(packageName)) {
			return "5.9.5";
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean checkMobileQQ(Context context) {
		return getAppVersionName(context, QQ) != null;
	}
}
