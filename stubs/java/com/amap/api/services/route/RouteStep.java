// Stand-in for AMap's search SDK: one step of a route, a straight line with its length and time.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class RouteStep {
	private final List<LatLonPoint> polyline;
	private final float distance;
	private final float duration;

	RouteStep(LatLonPoint from, LatLonPoint to, float metresPerSecond) {
		polyline = Arrays.asList(from, to);
		distance = RouteSearch.distance(from, to);
		duration = distance / metresPerSecond;
	}

	public List<LatLonPoint> getPolyline() { return polyline; }
	public float getDistance() { return distance; }
	public float getDuration() { return duration; }
}
