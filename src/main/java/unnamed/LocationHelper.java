package unnamed;

import android.Manifest;
import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Runs an AMap location client for a screen: start, stop and destroy it; permissions names what
 * it needs.
 */
public class LocationHelper {

	public final String[] permissions = { Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION };

	private AMapLocationClient locationClient;

	public LocationHelper(Context context, AMapLocationListener listener) {
		this(context, listener, getDefaultOption(true));
	}

	public LocationHelper(Context context, AMapLocationListener listener, AMapLocationClientOption option) {
		locationClient = new AMapLocationClient(context.getApplicationContext());
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(listener);
	}

	/** One fix, or one every 2 s. */
	public static AMapLocationClientOption getDefaultOption(boolean onceLocation) {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setOnceLocation(onceLocation);
		option.setInterval(2000);
		return option;
	}

	public void startLocation() {
		locationClient.startLocation();
	}

	public void stopLocation() {
		locationClient.stopLocation();
	}

	public void destroyLocation() {
		locationClient.stopLocation();
		locationClient.onDestroy();
	}
}
