// Stand-in for AMap's 2D map SDK: the map's control settings.
package com.amap.api.maps2d;

public class UiSettings {
	private boolean myLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
	public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
}
