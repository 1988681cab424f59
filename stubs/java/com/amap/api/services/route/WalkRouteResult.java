// Stand-in for AMap's search SDK: a walking route answer (one straight path).
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class WalkRouteResult extends RouteResult {
	private final List<WalkPath> paths;

	WalkRouteResult(RouteSearch.FromAndTo fromAndTo) {
		super(fromAndTo);
		paths = Collections.singletonList(new WalkPath(new WalkStep(fromAndTo.getFrom(), fromAndTo.getTo())));
	}

	public List<WalkPath> getPaths() { return paths; }
}
