/*
 * Obtains a device location through the AMap location proxy and turns it into an address before
 * reporting it. start() posts a request for location updates and schedules a two-minute timeout.
 * onLocationChanged drops the first three fixes, then stores the fix and starts an asynchronous
 * reverse geocode. The geocode listener hands a LocationInfo or an error to the CompletionBlock
 * set through setLocationListener, and the fix counter is reset after each geocode result or
 * timeout. setContext must run before start(), because it creates the location proxy.
 */
package com.zallarel.tiantian.datasource;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.inject.Inject;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;

public class GPSSource implements AMapLocationListener {

	private static final String TAG = "GPSSource";
	private static final int TOLERANCE_IN_MINUTES = 2;// 2 minutes
	private static final int LOCATION_NUM_THRESHOLD = 3;

	private LocationManagerProxy aMapLocManager = null;
	private AMapLocation aMapLocation;
	/**
	 * Created at construction, so it posts to the Looper of the constructing thread, which must
	 * have one.
	 */
	private Handler handler = new Handler();

	private CompletionBlock<LocationInfo> mLocationListener = null;
	private CompletionBlock<String> mZoneListener = null;
	@Inject
	Me mMe;


	private Context mContext;
	/**
	 * Counts non-null fixes since the last reset.
	 */
	private int incomingLocationNum = 0;

	private void init() {
		aMapLocManager = LocationManagerProxy.getInstance(mContext);
	}

	/**
	 * Guice calls this after construction; the proxy needs the context, so init() runs here.
	 */
	@Inject
	public void setContext(Context context) {
		this.mContext = context;
		init();
	}

	public void setLocationListener(
			final CompletionBlock<LocationInfo> locationListener) {
		this.mLocationListener = locationListener;
	}

	public boolean isGPSSourceWorking() {
		return this.mLocationListener != null;
	}


	// use this method to request location

	// reports a timeout to the listener after 2 minutes
	public void start() {
		Log.e("NICHOLASTEST", "start to locating...");
		// Cancels any pending timeout first, so repeated start() calls leave one timeout, counted
		// from the latest call.
		handler.removeCallbacks(cleanRunnable);
		handler.post(requestRunnable);
		handler.postDelayed(cleanRunnable,2*60*1000);
	}

	public void stop() {
		if (aMapLocManager!=null) {
			
			aMapLocManager.removeUpdates(this);
		}
		if (mLocationListener != null) {
			// With no listener, a later timeout or geocode result is not reported.
			mLocationListener = null;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location!=null) {
			incomingLocationNum++;
		}else {
			return;
		}
		// skip the first few fixes
		if (incomingLocationNum<=LOCATION_NUM_THRESHOLD) {
			// Example: the 1st, 2nd and 3rd fixes since a reset return here; the 4th and each
			// later fix until the next reset are geocoded.
			return;
		}
		Log.d(TAG, "onLocationChanged:"+location);
		Log.d(TAG, "mLocationListener:"+mLocationListener);
		aMapLocation = location;
		onGeoLocationRetrieved();
	}

	private Runnable requestRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Asks the "lbs" provider for updates every 1000 ms with no minimum distance,
			// delivered to this object.
			aMapLocManager.requestLocationUpdates("lbs", 1000, 0, GPSSource.this);
		}
	};
	
	
	private Runnable cleanRunnable = new Runnable() {
		
		@Override
		public void run() {
			Log.d(TAG, "cleaner is coming");
			// Reports the timeout whenever a listener is still set when this runs; clearing the
			// listener with stop() is what silences it.
			if (mLocationListener!=null) {
				Log.d(TAG, "party on, close it!");
				mLocationListener.onCompleted(null, new Exception("locating time out"));
				incomingLocationNum = 0;
			}else {
				Log.d(TAG, "party is off!");
			}
		}
	};
	
	void onGeoLocationRetrieved() {
		GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
		geocoderSearch.setOnGeocodeSearchListener(searchListener);
		LatLonPoint point = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		// The fix's accuracy is passed as the search radius.
		RegeocodeQuery query = new RegeocodeQuery(point, aMapLocation.getAccuracy(),"autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	GeocodeSearch.OnGeocodeSearchListener searchListener = new GeocodeSearch.OnGeocodeSearchListener() {
		
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// rCode 0 counts as success; any other code is reported as an error.
			if (rCode==0) {
				if (mLocationListener!=null) {
					// LocationInfo takes longitude before latitude.
					mLocationListener.onCompleted(new LocationInfo(aMapLocation.getLongitude(), aMapLocation.getLatitude(), result.getRegeocodeAddress()), null);
				}
				
			}else {
				if (mLocationListener!=null) {
					mLocationListener.onCompleted(null, new Exception("regeo failed"));
				}
			}
			// Reset on success and failure alike, so the next cycle again skips three fixes.
			incomingLocationNum = 0;
		}
		
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			
		}
	};

}
