// Stand-in for AMap's search SDK: a driving route answer (one straight path).
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult extends RouteResult {
	private final List<DrivePath> paths;

	DriveRouteResult(RouteSearch.FromAndTo fromAndTo) {
		super(fromAndTo);
		paths = Collections.singletonList(new DrivePath(new DriveStep(fromAndTo.getFrom(), fromAndTo.getTo())));
	}

	public List<DrivePath> getPaths() { return paths; }
}
