// Stand-in for Umeng update. There is no update server and so never a newer version: a check answers
// "no update" (status 1) with the installed version, or, as Umeng's does when the update is set to
// Wi-Fi only and the device is not on Wi-Fi, "none Wi-Fi" (status 2).
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UmengUpdateAgent {
	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;
	private static boolean updateOnlyWifi;

	public static void setUpdateOnlyWifi(boolean onlyWifi) { updateOnlyWifi = onlyWifi; }
	public static void setUpdateListener(UmengUpdateListener listener) { updateListener = listener; }
	public static void setDialogListener(UmengDialogButtonListener listener) { dialogListener = listener; }

	public static void forceUpdate(Context context) {
		UpdateResponse response = new UpdateResponse();
		try {
			response.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			response.version = null;
		}
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean onWifi = network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
		if (updateListener != null) {
			updateListener.onUpdateReturned(updateOnlyWifi && !onWifi ? 2 : 1, response);
		}
	}

	public static boolean isIgnore(Context context, UpdateResponse response) {
		return false;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
