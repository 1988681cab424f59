// Stand-in for AMap's search SDK: reverse geocoding without a server. It answers from the point itself:
// the address is the point's coordinates, with the city and district of the location device's setting
// (system property tiantian.location "lat,lng[,city[,district]]") when the point lies within 50 km of it.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onRegeocodeSearched(new RegeocodeResult(query, getFromLocation(query)), 0);
				}
			}
		});
	}

	public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
		LatLonPoint p = query.getPoint();
		String[] v = System.getProperty("tiantian.location", "39.9087,116.3975,北京市,东城区").split(",");
		boolean near = Math.abs(Double.parseDouble(v[0].trim()) - p.getLatitude()) < 0.45
				&& Math.abs(Double.parseDouble(v[1].trim()) - p.getLongitude()) < 0.45;
		String city = near && v.length > 2 ? v[2] : "";
		String district = near && v.length > 3 ? v[3] : "";
		return new RegeocodeAddress(city + district
				+ String.format(Locale.US, "(%.6f,%.6f)", p.getLatitude(), p.getLongitude()), city, district);
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
