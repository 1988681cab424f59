// Stand-in for AMap's 2D map SDK: the map view, a plain frame holding an AMap model and the info window shown.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() { return map; }
	public void onCreate(Bundle savedInstanceState) { }
	public void onResume() { }
	public void onPause() { }
	public void onSaveInstanceState(Bundle outState) { }
	public void onDestroy() { map.setMyLocationEnabled(false); }
}
