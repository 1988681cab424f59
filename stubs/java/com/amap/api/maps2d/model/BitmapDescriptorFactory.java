// Stand-in for AMap's 2D map SDK: makes icons.
package com.amap.api.maps2d.model;

import android.view.View;

public class BitmapDescriptorFactory {
	/**
	 * Keeps only the id; no bitmap is decoded.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view);
	}
}
