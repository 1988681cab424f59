// Stand-in for the app's GPUImage fork: the image view that renders a photo through a filter. No OpenGL
// here: it shows the image as it is and keeps the filter; getImage hands back the image shown.
package com.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

import unnamed.FilterItem;

public class GPUImageView extends FrameLayout {
	private final ImageView imageView;
	private Bitmap bitmap;
	private GPUImageFilter filter;
	private FilterItem igFilter;

	public GPUImageView(Context context) {
		this(context, null);
	}

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImage(File file) {
		bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		imageView.setImageBitmap(bitmap);
	}

	public void setFilter(GPUImageFilter filter) { this.filter = filter; }
	public GPUImageFilter getFilter() { return filter; }
	public void setIgFilter(FilterItem igFilter) { this.igFilter = igFilter; }
	public FilterItem getIgFilter() { return igFilter; }

	public void getImage(OnImageDrawSuccess listener) {
		listener.onDrawSuccess(bitmap);
	}
}
