package com.zallarel.tiantian.camera;

import android.content.Context;
import android.hardware.Camera;

/**
 * The device's cameras: how many, which way each faces, and opening one.
 */
public class CameraHelper {

	public static class CameraInfo2 {
		public int facing;
		public int orientation;
	}

	public CameraHelper(Context context) {
	}

	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	public boolean hasFrontCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return true;
			}
		}
		return false;
	}

	public Camera openCamera(int cameraId) {
		return Camera.open(cameraId);
	}

	public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		cameraInfo.facing = info.facing;
		cameraInfo.orientation = info.orientation;
	}

	/** The rotation that turns the camera's picture upright for the device turned by orientation degrees. */
	public int getCameraDisplayOrientation(int orientation, int cameraId) {
		CameraInfo2 info = new CameraInfo2();
		getCameraInfo(cameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (info.orientation - orientation + 360) % 360;
		}
		return (info.orientation + orientation) % 360;
	}
}
