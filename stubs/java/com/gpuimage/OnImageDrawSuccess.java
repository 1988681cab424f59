// Stand-in for the app's GPUImage fork: receives the drawn image.
package com.gpuimage;

import android.graphics.Bitmap;

public interface OnImageDrawSuccess {
	void onDrawSuccess(Bitmap bitmap);
}
