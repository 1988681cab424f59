// Stand-in for AMap's location SDK: a location client over the device of LocationManagerProxy.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final LocationManagerProxy proxy;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
		proxy = LocationManagerProxy.getInstance(context);
	}

	public void setLocationOption(AMapLocationClientOption option) { this.option = option; }
	public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

	/**
	 * The fix always comes from LocationManagerProxy's system property, not from any real
	 * positioning.
	 */
	public void startLocation() {
		if (listener == null) {
			return;
		}
		if (option.isOnceLocation()) {
			final AMapLocationListener l = listener;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onLocationChanged(LocationManagerProxy.currentLocation());
				}
			});
		} else {
			proxy.requestLocationUpdates("lbs", option.getInterval(), 0, listener);
		}
	}

	public void stopLocation() {
		if (listener != null) {
			proxy.removeUpdates(listener);
		}
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
