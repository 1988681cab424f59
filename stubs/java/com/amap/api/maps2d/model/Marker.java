// Stand-in for AMap's 2D map SDK: a marker kept in its map's list.
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {
	private final MarkerOptions options;
	private final List<Marker> owner;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, List<Marker> owner) {
		this.options = options;
		this.owner = owner;
	}

	public LatLng getPosition() { return options.position; }
	public String getTitle() { return options.title; }
	public void showInfoWindow() { infoWindowShown = true; }
	public boolean isInfoWindowShown() { return infoWindowShown; }
	public void remove() { owner.remove(this); }
}
