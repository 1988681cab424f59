// Stand-in for AMap's search SDK: route planning without a server. A route is the straight line between
// the two points, its time the distance at a driving (36 km/h) or walking (4.5 km/h) pace; the answer
// comes through the listener.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Gives the great-circle distance in metres on a sphere of radius 6371 km, so one degree of
	 * latitude is about 111195 m, which a drive step (10 m/s) covers in about 11120 s.
	 */
	static float distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		final OnRouteSearchListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onDriveRouteSearched(new DriveRouteResult(query.getFromAndTo()), 0);
				}
			}
		});
	}

	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		final OnRouteSearchListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onWalkRouteSearched(new WalkRouteResult(query.getFromAndTo()), 0);
				}
			}
		});
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() { return from; }
		public LatLonPoint getTo() { return to; }
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;

		/**
		 * Only mode is kept, and no route depends on it; the through points, avoid polygons and
		 * avoided road are dropped.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
		}

		public FromAndTo getFromAndTo() { return fromAndTo; }
		public int getMode() { return mode; }
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
		}

		public FromAndTo getFromAndTo() { return fromAndTo; }
		public int getMode() { return mode; }
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}
