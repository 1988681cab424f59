// Stand-in for AMap's 2D map SDK: the source of the own position shown on the map.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
