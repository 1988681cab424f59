/*
 * getMacAddress reads the Wi-Fi MAC through the application context's WifiManager. It returns an
 * empty string when the manager or its connection info is missing, or when the permission is
 * denied.
 */
package com.zallarel.tiantian.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 设备信息工具
 */
public class Utils {

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			return info == null ? "" : info.getMacAddress();
		} catch (SecurityException e) {
			return "";
		}
	}
}
