// Stand-in for AMap's search SDK: a driving path.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

/**
 * Always one straight step here, unlike the SDK's multi-step paths.
 */
public class DrivePath {
	private final List<DriveStep> steps;

	DrivePath(DriveStep step) {
		steps = Collections.singletonList(step);
	}

	public List<DriveStep> getSteps() { return steps; }
	public float getDistance() { return steps.get(0).getDistance(); }
	public long getDuration() { return (long) steps.get(0).getDuration(); }
}
