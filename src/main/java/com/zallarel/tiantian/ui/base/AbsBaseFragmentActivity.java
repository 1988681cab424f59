/*
 * Base activity that registers with the application on create and unregisters on destroy. It also
 * gives each instance two handlers: one on its own background HandlerThread and one on the main
 * thread. Both exist only after onCreate, so the getters and post methods return null or fail
 * before then.
 */
package com.zallarel.tiantian.ui.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.utils.LoggerUtil;

import roboguice.activity.RoboFragmentActivity;

public abstract class AbsBaseFragmentActivity extends RoboFragmentActivity {
	protected static final String TAG = AbsBaseFragmentActivity.class
			.getSimpleName();
	private Handler mHandler;
	private Handler mHelpHandler;
	private HandlerThread handlerThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LoggerUtil.i(TAG, "onCreate");

		((TTApplication) this.getApplicationContext()).addActivity();

		handlerThread = new HandlerThread("AbsBaseFragmentActivity");
		handlerThread.start();
		mHelpHandler = new Handler(handlerThread.getLooper());
		mHandler = new Handler();
	}

	@Override
	protected void onDestroy() {
		// From API 18, quitSafely lets messages already due run before the thread stops. Older
		// releases can only quit, which drops all pending work.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			handlerThread.quitSafely();
		} else {
			handlerThread.quit();
		}

		((TTApplication) this.getApplicationContext()).removeActivity();
		super.onDestroy();
	}

	public Handler getHelpHandler() {
		return mHelpHandler;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void postToHelpHandler(Runnable runnable) {
		mHelpHandler.post(runnable);
	}

	@SuppressLint("NewApi")
	public void postToMainThreadHandler(Runnable runnable) {
		boolean isDestroyed = false;
		// isDestroyed exists only from API 17, so earlier releases rely on isFinishing alone.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isDestroyed = isDestroyed();
		}
		// Work posted after the activity starts finishing is dropped, not queued.
		if (!isFinishing() && !isDestroyed) {
			mHandler.post(runnable);
		}
	}
}
