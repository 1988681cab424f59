// Stand-in for AMap's location SDK: the options of a location client.
package com.amap.api.location;

public class AMapLocationClientOption {
	private long interval = 2000;
	private boolean onceLocation;

	public AMapLocationClientOption setInterval(long interval) { this.interval = interval; return this; }
	public long getInterval() { return interval; }
	public AMapLocationClientOption setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; return this; }
	public boolean isOnceLocation() { return onceLocation; }
}
