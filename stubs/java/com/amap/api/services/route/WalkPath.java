// Stand-in for AMap's search SDK: a walking path.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

/**
 * Always one straight step here, unlike the SDK's multi-step paths.
 */
public class WalkPath {
	private final List<WalkStep> steps;

	WalkPath(WalkStep step) {
		steps = Collections.singletonList(step);
	}

	public List<WalkStep> getSteps() { return steps; }
	public float getDistance() { return steps.get(0).getDistance(); }
	public long getDuration() { return (long) steps.get(0).getDuration(); }
}
