// Stand-in for AMap's search SDK: a driving step.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class DriveStep extends RouteStep {
	DriveStep(LatLonPoint from, LatLonPoint to) {
		super(from, to, 10f);
	}
}
