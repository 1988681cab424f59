// Stand-in for SelectableRoundedImageView: a plain ImageView that keeps whether it is to be drawn oval.
package com.selectableroundedimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SelectableRoundedImageView extends ImageView {
	private boolean oval;

	public SelectableRoundedImageView(Context context) {
		super(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOval(boolean oval) {
		this.oval = oval;
		invalidate();
	}

	public boolean isOval() { return oval; }
}
