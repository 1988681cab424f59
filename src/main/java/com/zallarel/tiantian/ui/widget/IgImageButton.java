/*
 * A FrameLayout wrapping one IgImageView. getImageView finds it lazily and caches it in mImageView
 * for later calls. The first IgImageView child is used; if there is none, a centre-cropped one
 * that fills the frame is created.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A clickable frame round one IgImageView (its first IgImageView child, or one it adds).
 */
public class IgImageButton extends FrameLayout {
  private IgImageView mImageView;

  public IgImageButton(Context context) {
    super(context);
  }

  public IgImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public IgImageView getImageView() {
    if (mImageView == null) {
      // The loop condition also tests mImageView, so the search stops at the first match.
      for (int i = 0; i < getChildCount() && mImageView == null; i++) {
        if (getChildAt(i) instanceof IgImageView) {
          mImageView = (IgImageView) getChildAt(i);
        }
      }
      if (mImageView == null) {
        mImageView = new IgImageView(getContext());
        mImageView.setScaleType(IgImageView.ScaleType.CENTER_CROP);
        // Index 0 puts the created image beneath any existing children, which are drawn after it.
        addView(mImageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      }
    }
    return mImageView;
  }
}
