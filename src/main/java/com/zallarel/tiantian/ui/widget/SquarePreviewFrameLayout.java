package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The camera preview's frame: as wide as given, as high as the preview's aspect ratio (height over
 * width) asks.
 */
public class SquarePreviewFrameLayout extends FrameLayout {
  private double mAspectRatio;

  public SquarePreviewFrameLayout(Context context) {
    super(context);
  }

  public SquarePreviewFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAspectRatio(double ratio) {
    if (mAspectRatio != ratio) {
      mAspectRatio = ratio;
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (mAspectRatio > 0) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / mAspectRatio), MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
