/*
 * Keeps the current connection type in a static field that a connectivity broadcast receiver
 * refreshes. It listens only between start and stop. getNetworkType is static, so any code can
 * read it, and the last instance to receive a broadcast sets the value for all. Until the first
 * broadcast it reads 0, the same as NETWORK_TYPE_NONE.
 */
package com.zallarel.tiantian.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeService {
	private Context mContext;
	private static int mNetworkType;
	public static final int NETWORK_TYPE_NONE = 0;
	public static final int NETWORK_TYPE_WIFI = 1;
	public static final int NETWORK_TYPE_2G3G = 2;
	private NetworkStatusReceiver mReceiver;

	public NetworkTypeService(Context context) {
		mContext = context;
		mReceiver = new NetworkStatusReceiver();
	}

	private void checkNetworkStatus() {
		ConnectivityManager connMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		// No active network gives NETWORK_TYPE_NONE. Networks that are neither Wi-Fi nor mobile,
		// such as Ethernet, also map to NONE.
		if (networkInfo == null) {
			mNetworkType = NETWORK_TYPE_NONE;
		} else {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				mNetworkType = NETWORK_TYPE_WIFI;
			} else {
				if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					mNetworkType = NETWORK_TYPE_2G3G;
				} else {
					mNetworkType = NETWORK_TYPE_NONE;
				}
			}
		}
	}

	public static int getNetworkType() {
		return mNetworkType;
	}

	public void start() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mReceiver, filter);
	}

	/**
	 * Must follow start on the same instance; unregistering a receiver that was never registered
	 * throws IllegalArgumentException.
	 */
	public void stop() {
		mContext.unregisterReceiver(mReceiver);
	}

	private class NetworkStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			checkNetworkStatus();
		}
	}
}
