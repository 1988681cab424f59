// Stand-in for the app's GPUImage fork: a filter with a second input image, which it keeps.
package com.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
	private Bitmap bitmap2;

	public void setBitmap2(Bitmap bitmap) { bitmap2 = bitmap; }
	public Bitmap getBitmap2() { return bitmap2; }
}
