// Stand-in for AMap's 2D map SDK: what a marker is made from.
package com.amap.api.maps2d.model;

public class MarkerOptions {
	LatLng position;
	String title;
	BitmapDescriptor icon;
	boolean draggable;

	public MarkerOptions position(LatLng position) { this.position = position; return this; }
	public MarkerOptions title(String title) { this.title = title; return this; }
	public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
	public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
}
