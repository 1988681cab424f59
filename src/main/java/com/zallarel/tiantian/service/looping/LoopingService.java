/*
 * A singleton that owns one GPSLooping and schedules it on the LoopRunner to start at once and
 * repeat every LOCATION_REFRESH_PERIOD minutes. A running flag makes repeated start or stop calls
 * for that GPS task no-ops.
 */
package com.zallarel.tiantian.service.looping;

import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.zallarel.tiantian.service.BaseService;
import com.zallarel.tiantian.utils.timing.LoopRunner;

import java.util.concurrent.TimeUnit;

@Singleton
public class LoopingService extends BaseService {
	private static final int LOCATION_REFRESH_PERIOD = 5; // minutes
	private static final long LoopingGPSNormalThreadId = 1000;

	@Inject
	private GPSLooping loopingGPSNormal;
	@Inject
	private LoopRunner loopRunner;

	/**
	 * Guards start and stop of the normal GPS task, so repeated calls schedule or cancel it only
	 * once.
	 */
	private boolean isNormalLoopingGPSRunning;
	

	public LoopingService() {
	}

	public void startNormalGPSLooping() {
		if (!isNormalLoopingGPSRunning) {
			Log.e("LOOPTEST", "ok");
			isNormalLoopingGPSRunning = true;
			loopingGPSNormal.setId(LoopingGPSNormalThreadId);
			// An initial delay of 0 gives a fix right away, and after that one every 5 minutes.
			loopRunner.startLooping(loopingGPSNormal, 0, LOCATION_REFRESH_PERIOD, TimeUnit.MINUTES);
		}
	}

	public void stopNormalGPSLooping() {
		if (isNormalLoopingGPSRunning) {
			isNormalLoopingGPSRunning = false;
			loopRunner.stopLooping(loopingGPSNormal);
		}
	}
	
	public void startLooping(){
		loopRunner.setLoopingCount(3);
	}
	
	public void stopLooping(){
		// Acts on the runner as a whole rather than on the GPS task alone.
		loopRunner.stopServie();
	}

	public GPSLooping getGPSLooping() {
		return loopingGPSNormal;
	}
}
