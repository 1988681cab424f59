/*
 * Map marker view that inflates one image and loads the image URL of the given FootPrint's mark
 * place into it.
 */
package com.zallarel.tiantian.views.mapmarker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallarel.tiantian.R;

import com.zallarel.tiantian.http.beans.FootPrint;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MarkerView extends LinearLayout{
	
	ImageView markerImage;
	FootPrint marker;
	
	public MarkerView(Context context, FootPrint item) {
		super(context);
			// initViews reads marker, so it has to be assigned before that call.
			marker=item;
			initViews();
	}

	public MarkerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_map_marker, this);
		markerImage = (ImageView) findViewById(R.id.markerimg);
		ImageLoader.getInstance().displayImage(marker.getMarkplace().getImage_url(), markerImage);
		
	}


}
