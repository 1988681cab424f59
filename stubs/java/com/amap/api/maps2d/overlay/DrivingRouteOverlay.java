// Stand-in for AMap's 2D map SDK: draws a driving path on the map as one polyline with start and end markers.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {
	protected final AMap mAMap;
	private final DrivePath drivePath;
	private final LatLng start;
	private final LatLng end;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();

	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this(context, amap, path, start, end, null);
	}

	/**
	 * The context and throughPointList arguments are ignored in this stub, so no through-point
	 * markers are drawn.
	 */
	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
			List<LatLonPoint> throughPointList) {
		this.mAMap = amap;
		this.drivePath = path;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(120);
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(0);
	}

	public void addToMap() {
		PolylineOptions line = new PolylineOptions().add(start);
		for (DriveStep step : drivePath.getSteps()) {
			for (LatLonPoint p : step.getPolyline()) {
				line.add(new LatLng(p.getLatitude(), p.getLongitude()));
			}
		}
		polylines.add(mAMap.addPolyline(line.add(end)));
		markers.add(mAMap.addMarker(new MarkerOptions().position(start).icon(getStartBitmapDescriptor())));
		markers.add(mAMap.addMarker(new MarkerOptions().position(end).icon(getEndBitmapDescriptor())));
	}

	public void removeFromMap() {
		for (Marker m : markers) m.remove();
		for (Polyline p : polylines) p.remove();
		markers.clear();
		polylines.clear();
	}

	/**
	 * This only recentres on the midpoint of start and end at the current zoom, unlike the SDK,
	 * which fits the camera to the route's bounds.
	 */
	public void zoomToSpan() {
		mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((start.latitude + end.latitude) / 2,
				(start.longitude + end.longitude) / 2)));
	}
}
