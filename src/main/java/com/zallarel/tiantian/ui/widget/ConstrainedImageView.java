package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A square picture, as wide as it is given.
 */
public class ConstrainedImageView extends ImageView {
  public ConstrainedImageView(Context context) {
    super(context);
  }

  public ConstrainedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Shows a bitmap already in memory (no download follows). */
  public void setImageBitmapAsLoaded(Bitmap bitmap) {
    setImageBitmap(bitmap);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
