// Stand-in for AMap's location SDK (1.x API). The location device: it reports the position that the
// JVM system property tiantian.location gives as "lat,lng[,city[,district[,cityCode]]]" (default: Beijing).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> updates = new HashMap<AMapLocationListener, Runnable>();

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		return instance;
	}

	/** The device's current fix. */
	static AMapLocation currentLocation() {
		String[] v = System.getProperty("tiantian.location", "39.9087,116.3975,北京市,东城区,010").split(",");
		AMapLocation location = new AMapLocation("lbs");
		location.setLatitude(Double.parseDouble(v[0].trim()));
		location.setLongitude(Double.parseDouble(v[1].trim()));
		location.setAccuracy(30);
		location.setTime(System.currentTimeMillis());
		location.setCity(v.length > 2 ? v[2] : "");
		location.setDistrict(v.length > 3 ? v[3] : "");
		location.setCityCode(v.length > 4 ? v[4] : "");
		location.setAddress(location.getCity() + location.getDistrict());
		return location;
	}

	/**
	 * The provider and minDistance are ignored; the same property-driven fix is reported at least
	 * every second whether or not it has moved.
	 */
	public void requestLocationUpdates(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable report = new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(currentLocation());
				handler.postDelayed(this, Math.max(minTime, 1000));
			}
		};
		updates.put(listener, report);
		handler.post(report);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable report = updates.remove(listener);
		if (report != null) {
			handler.removeCallbacks(report);
		}
	}
}
