/*
 * Wraps failures from opening or reconnecting a camera as a checked exception.
 */
package com.zallarel.tiantian.camera;

public class CameraHardwareException extends Exception {
	public CameraHardwareException(Throwable cause) {
		super(cause);
	}
}
