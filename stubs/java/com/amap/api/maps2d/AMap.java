// Stand-in for AMap's 2D map SDK: the map model. Renders nothing; markers and polylines are kept in
// lists, the camera keeps its centre and zoom, and my-location turns the location source on and off.
package com.amap.api.maps2d;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private LatLng cameraTarget;
	private float zoom = 10;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private MyLocationStyle myLocationStyle;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;
	private final ViewGroup view;
	private View infoWindow;

	AMap(ViewGroup view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers, this);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, polylines);
		polylines.add(polyline);
		return polyline;
	}

	/**
	 * Returns every marker added and not removed, wherever the camera is; AMap returns only the
	 * markers within the visible screen area.
	 */
	public List<Marker> getMapScreenMarkers() { return new ArrayList<Marker>(markers); }
	public List<Polyline> getPolylines() { return new ArrayList<Polyline>(polylines); }

	/**
	 * Zoom is taken as given, with no clamping to the map's minimum and maximum zoom levels as
	 * AMap does.
	 */
	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (update.zoom >= 0) {
			zoom = update.zoom;
		}
	}

	public LatLng getCameraTarget() { return cameraTarget; }
	public float getZoom() { return zoom; }
	public UiSettings getUiSettings() { return uiSettings; }
	/**
	 * The click listeners and adapter are only stored; nothing here reacts to touches, so they are
	 * called only through showInfoWindow.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
	public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
	public void setLocationSource(LocationSource source) { locationSource = source; }
	public Location getMyLocation() { return myLocation; }

	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null || enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	/** Puts the adapter's window for the marker on the map view, in place of the one shown before. */
	public void showInfoWindow(Marker marker) {
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null && infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoContents(marker);
		}
		if (window != null) {
			view.removeView(infoWindow);
			infoWindow = window;
			view.addView(window);
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
