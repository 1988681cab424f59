// Stand-in for AMap's search SDK: a walking step.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkStep extends RouteStep {
	WalkStep(LatLonPoint from, LatLonPoint to) {
		super(from, to, 1.25f);
	}
}
