/*
 * Driving route overlay that swaps the start marker for the none drawable and supplies no end
 * marker. All drawing is left to the map library's DrivingRouteOverlay base. Both constructors
 * only forward their arguments, one with and one without a list of through points.
 */
package com.zallarel.tiantian.gaodeoverlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.zallarel.tiantian.R;

import java.util.List;

/**
 * 驾车路线覆盖物：起点使用空白图标，不显示终点图标
 */

public class DrivingRouteOverlayNoneHeadTail extends com.amap.api.maps2d.overlay.DrivingRouteOverlay {

	public DrivingRouteOverlayNoneHeadTail(Context context, AMap amap,
			DrivePath drivePath, LatLonPoint startPoint,
			LatLonPoint endPoint, List<LatLonPoint> throughPointList) {
		super(context, amap, drivePath, startPoint, endPoint, throughPointList);
	}

	public DrivingRouteOverlayNoneHeadTail(Context context, AMap amap,
			DrivePath drivePath, LatLonPoint startPoint,
			LatLonPoint endPoint) {
		super(context, amap, drivePath, startPoint, endPoint);
	}

	@Override
	protected BitmapDescriptor getStartBitmapDescriptor(){
		return new BitmapDescriptorFactory().fromResource(R.drawable.none);
	}
	
	@Override
	protected BitmapDescriptor getEndBitmapDescriptor(){
		// Gives null, not a descriptor, for the end marker.
		return null;
	}


}
