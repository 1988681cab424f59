// Stand-in for AMap's 2D map SDK: a polyline kept in its map's list.
package com.amap.api.maps2d.model;

import java.util.List;

public class Polyline {
	private final PolylineOptions options;
	private final List<Polyline> owner;

	public Polyline(PolylineOptions options, List<Polyline> owner) {
		this.options = options;
		this.owner = owner;
	}

	public List<LatLng> getPoints() { return options.points; }
	public void remove() { owner.remove(this); }
}
