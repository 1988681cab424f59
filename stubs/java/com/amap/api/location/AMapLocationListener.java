// Stand-in for AMap's location SDK (1.x API): the listener that also is an android LocationListener.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);

	@Override
	default void onLocationChanged(Location location) {
	}
}
