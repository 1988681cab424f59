// Stand-in for AMap's 2D map SDK: a marker kept in its map's list; its info window shows on the map view.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

import java.util.List;

public class Marker {
	private final MarkerOptions options;
	private final List<Marker> owner;
	private final AMap map;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, List<Marker> owner, AMap map) {
		this.options = options;
		this.owner = owner;
		this.map = map;
	}

	public LatLng getPosition() { return options.position; }
	public String getTitle() { return options.title; }
	public void showInfoWindow() {
		infoWindowShown = true;
		map.showInfoWindow(this);
	}
	public boolean isInfoWindowShown() { return infoWindowShown; }
	public void remove() { owner.remove(this); }
}
