// Stand-in for AMap's search SDK: the ends of a planned route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {
	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;

	RouteResult(RouteSearch.FromAndTo fromAndTo) {
		startPos = fromAndTo.getFrom();
		targetPos = fromAndTo.getTo();
	}

	public LatLonPoint getStartPos() { return startPos; }
	public LatLonPoint getTargetPos() { return targetPos; }
}
