package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that stacks a picture, its download progress bar and an overlay (its three children).
 */
public class IgProgressImageView extends FrameLayout {
  public IgProgressImageView(Context context) {
    super(context);
  }

  public IgProgressImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
