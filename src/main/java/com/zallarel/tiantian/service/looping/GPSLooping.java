/*
 * Each time it runs, this task registers a callback on the GPS source and starts the source, so
 * that one location result is collected per run. On a good fix, the callback writes the point, the
 * formatted address, the time and a success flag into the shared status held by `me` and saves it.
 * It then passes `me` to the location service, updates the province, city and zone from the
 * address text, and signals the change. On an exception or a null location it only marks the last
 * attempt as failed. Every branch ends by stopping the source.
 */
package com.zallarel.tiantian.service.looping;

import android.util.Log;

import com.google.inject.Inject;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.datasource.GPSSource;
import com.zallarel.tiantian.datasource.LocationInfo;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.MyStatus;
import com.zallarel.tiantian.model.location.Point;
import com.zallarel.tiantian.service.LocationService;
import com.zallarel.tiantian.utils.timing.Looping;

import java.util.Date;

public class GPSLooping implements Looping {
	private static final String TAG = "GPSLooping";

	@Inject
	private GPSSource gpsSource;
	@Inject
	private Me me;
	@Inject
	private LocationService locationService;

	/**
	 * Value returned by getId; LoopingService assigns it before handing this task to the runner.
	 */
	private long id;

	@Override
	public long getId() {
		return this.id;
	}

	/**
	 * Shared by every run; run() installs it as the listener each time before starting the source.
	 */
	private CompletionBlock<LocationInfo> locationCompletionBlock = new CompletionBlock<LocationInfo>() {
		@Override
		public void onCompleted(LocationInfo location, Exception exception) {
			if (exception != null) {
				exception.printStackTrace();
				// A failed attempt leaves the previous point and name in place; only the success
				// flag is cleared.
				me.getStatus().setLastLocSuccess(false);
				gpsSource.stop();
			} else if (null == location) {
				me.getStatus().setLastLocSuccess(false);
				// 这时还是要stop的
				gpsSource.stop();
			} else {
				Log.d(TAG, "got location:" + location.getAddress().getFormatAddress());
				final MyStatus myStatus = me.getStatus();
				
				Point point = new Point(location.getLatitude(), location.getLongitude());
				myStatus.setCurrentLocPoint(point);

				String formatAddress = location.getAddress().getFormatAddress();
				myStatus.setCurrentLocName(formatAddress);
				myStatus.setLocUpdateTime(new Date());
				//location是更新成功的场合
				myStatus.setLastLocSuccess(true);
				// Saved before the update calls below, which read back the location name that was
				// just stored.
				myStatus.save();
				
				locationService.setMe(me);
				// All three updates take the same formatted address string, not separate fields.
				me.updateProvince(myStatus.getCurrentLocName()); // 更新省份id
				me.updateCity(myStatus.getCurrentLocName()); // 更新城市id
				me.updateZone(myStatus.getCurrentLocName()); // 更新区id
				me.onMyChange();
				gpsSource.stop();
			}
		}
	};

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public void stopLooping() {
		// Only halts the GPS source; rescheduling is controlled by the LoopRunner that calls
		// run().
		gpsSource.stop();
	}

	@Override
	public void run() {
		// The listener has to be in place before start so that the first result reaches the
		// callback.
		gpsSource.setLocationListener(locationCompletionBlock);
		gpsSource.start();
	}

	public GPSSource getGPSSource() {
		return gpsSource;
	}
}
