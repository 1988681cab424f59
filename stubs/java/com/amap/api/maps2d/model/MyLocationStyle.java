// Stand-in for AMap's 2D map SDK: how the own position is drawn.
package com.amap.api.maps2d.model;

public class MyLocationStyle {
	private BitmapDescriptor icon;
	private int strokeColor;
	private int radiusFillColor;
	private float strokeWidth;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { this.icon = icon; return this; }
	public MyLocationStyle strokeColor(int color) { this.strokeColor = color; return this; }
	public MyLocationStyle radiusFillColor(int color) { this.radiusFillColor = color; return this; }
	public MyLocationStyle strokeWidth(float width) { this.strokeWidth = width; return this; }
}
