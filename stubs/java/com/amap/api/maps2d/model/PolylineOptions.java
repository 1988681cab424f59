// Stand-in for AMap's 2D map SDK: what a polyline is made from.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int color;
	float width;

	public PolylineOptions add(LatLng... points) { Collections.addAll(this.points, points); return this; }
	public PolylineOptions addAll(Iterable<LatLng> points) { for (LatLng p : points) this.points.add(p); return this; }
	public PolylineOptions color(int color) { this.color = color; return this; }
	public PolylineOptions width(float width) { this.width = width; return this; }
}
