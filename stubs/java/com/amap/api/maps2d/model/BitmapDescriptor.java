// Stand-in for AMap's 2D map SDK: an icon, kept as what it was made from (resource id, marker hue or view).
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	private final Object source;

	BitmapDescriptor(Object source) {
		this.source = source;
	}

	public Object getSource() { return source; }
}
