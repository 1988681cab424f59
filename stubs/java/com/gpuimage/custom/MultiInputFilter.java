// Stand-in for the app's GPUImage fork: the custom filters' common part, keeping their extra input images.
package com.gpuimage.custom;

import android.graphics.Bitmap;

import com.gpuimage.GPUImageTwoInputFilter;

public class MultiInputFilter extends GPUImageTwoInputFilter {
	private final Bitmap[] inputs = new Bitmap[7];

	public void setBitmap3(Bitmap bitmap) { inputs[3] = bitmap; }
	public void setBitmap4(Bitmap bitmap) { inputs[4] = bitmap; }
	public void setBitmap5(Bitmap bitmap) { inputs[5] = bitmap; }
	public void setBitmap6(Bitmap bitmap) { inputs[6] = bitmap; }
	public Bitmap getInput(int n) { return n == 2 ? getBitmap2() : inputs[n]; }
}
