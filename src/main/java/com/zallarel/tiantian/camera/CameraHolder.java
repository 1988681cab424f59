/*
 * Shares one camera device across the process and lets a single user at a time open and release
 * it, using facing and orientation data read for every camera at construction. open() reuses a
 * device that is still held when the same id is asked for, reconnecting it and restoring its
 * cached parameters. release() frees the device. If keep() set a deadline that has not yet passed,
 * releaseCamera instead posts a delayed message to the handler thread and leaves the device open.
 */
package com.zallarel.tiantian.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

public class CameraHolder {
	private static final int RELEASE_CAMERA = 1;
	private static final String TAG = "CameraHolder";
	private static CameraHolder sHolder;
	private Camera mCameraDevice;
	private int mBackCameraId = -1;
	private int mCameraId = -1;
	protected Camera.CameraInfo[] mInfo;
	/**
	 * Wall-clock millis before which an idle device is not freed; 0 means no deadline.
	 */
	private long mKeepBeforeTime = 0L;
	private int mNumberOfCameras;
	private Camera.Parameters mParameters;
	/**
	 * Count of holders; open acts only at 0 and release only at 1, so it stays 0 or 1.
	 */
	private int mUsers = 0;
	private int mFrontCameraId = -1;

	private final Handler mHandler;

	class MyHandler extends Handler {
		MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:

			}
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public CameraHolder() {
		HandlerThread thread = new HandlerThread("CameraHolder");
		thread.start();
		this.mHandler = new MyHandler(thread.getLooper());
		this.mNumberOfCameras = Camera.getNumberOfCameras();
		this.mInfo = new CameraInfo[this.mNumberOfCameras];
		// Records the first back-facing and the first front-facing index; each stays -1 if no
		// camera has that facing.
		for (int i = 0;; i++) {
			if (i >= this.mNumberOfCameras)
				return;
			this.mInfo[i] = new CameraInfo();
			Camera.getCameraInfo(i, this.mInfo[i]);
			if (this.mBackCameraId == -1
					&& this.mInfo[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				this.mBackCameraId = i;
			}

			if (mFrontCameraId == -1
					&& mInfo[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				mFrontCameraId = i;
			}
		}
	}

	/**
	 * The first call creates the holder, which starts its handler thread and queries every camera.
	 */
	public static CameraHolder instance() {
		if (sHolder == null) {
			sHolder = new CameraHolder();
		}

		return sHolder;
	}

	private void releaseCamera() {
		if ((this.mUsers == 0) && (this.mCameraDevice != null)) {
			long nowMillis = System.currentTimeMillis();
			// For example, with 1200 ms left before the keep deadline, the device stays open and a
			// message is posted with a 1200 ms delay.
			if (nowMillis < this.mKeepBeforeTime) {
				this.mHandler.sendEmptyMessageDelayed(1, this.mKeepBeforeTime
						- nowMillis);
			} else {
				this.mCameraDevice.release();
				this.mCameraDevice = null;
				this.mParameters = null;
				this.mCameraId = -1;
			}
		}
	}

	public int getBackCameraId() {
		return this.mBackCameraId;
	}

	public CameraInfo[] getCameraInfo() {
		return this.mInfo;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public int getCameraOrientation(int cameraId, int paramInt2) {
		// cameraId must be a camera index from 0 to getNumberOfCameras()-1.
		return this.mInfo[cameraId].orientation;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public int getFrontCameraId() {
		return this.mFrontCameraId;
	}

	public int getNumberOfCameras() {
		return this.mNumberOfCameras;
	}

	public int getRenderOrientation(int paramInt1, int degrees) {
		if (this.mCameraId == this.mFrontCameraId) {
			// A front camera adds a half turn, so 90 becomes 270; other cameras only reduce the
			// value mod 360.
			degrees = (degrees + 180) % 360;
		} else {
			return degrees % 360;
		}
		return degrees;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean isFrontFacing(int cameraId) {
		boolean frontFacing;
		if (this.mInfo[cameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			frontFacing = true;
		} else {
			frontFacing = false;
		}
		return frontFacing;
	}

	public void keep() {
		if ((this.mUsers == 1) || (this.mUsers == 0)) {
			// Sets the deadline to now plus 3000 ms, so a release soon after keeps the device open
			// for a quick reopen.
			this.mKeepBeforeTime = 3000L + System.currentTimeMillis();
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public Camera open(int cameraId)
			throws CameraHardwareException {
		Camera camera = null;
		// While the device is already held, open returns null instead of throwing.
		if (this.mUsers == 0) {
			// A different id forces the idle device to be freed before the requested one is
			// opened.
			if (this.mCameraDevice != null && this.mCameraId != cameraId) {
				this.mCameraDevice.release();
				this.mCameraDevice = null;
				this.mCameraId = -1;
			}
			// Reconnect a device that is still held
			if (this.mCameraDevice != null) {
				try {
					this.mCameraDevice.reconnect();
					// Restores the parameters cached when this device was first opened.
					this.mCameraDevice.setParameters(this.mParameters);
				} catch (IOException e) {
					throw new CameraHardwareException(e);
				}
			} else {
				try {
					this.mCameraDevice = Camera.open(cameraId);
					this.mCameraId = cameraId;
					this.mParameters = this.mCameraDevice.getParameters();
				} catch (RuntimeException e) {
					throw new CameraHardwareException(e);
				}
			}
			// Cancels any pending delayed release and clears the keep deadline now that the device
			// is owned again.
			this.mUsers = (1 + this.mUsers);
			this.mHandler.removeMessages(1);
			this.mKeepBeforeTime = 0L;
			camera = this.mCameraDevice;
		}

		return camera;
	}

	public void release() {
		// Only a single holder releases; the preview stops before the possibly deferred free.
		if (this.mUsers == 1) {
			this.mUsers--;
			this.mCameraDevice.stopPreview();
			releaseCamera();
			return;
		}
	}

	public boolean shouldRenderMirrored(int cameraId) {
		return isFrontFacing(cameraId);
	}

	public Camera tryOpen(int cameraId) {
		Camera camera = null;
		// Returns null when the device is busy or when opening fails, instead of throwing.
		if (this.mUsers == 0) {
			try {
				camera = open(cameraId);
				return camera;
			} catch (CameraHardwareException e) {
				return camera;
			}
		} else {
			return camera;
		}
	}
}
