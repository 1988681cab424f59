package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * The action bar's refresh button: child 0 is the button, child 1 the spinner shown while loading.
 */
public class RefreshButton extends ViewAnimator {
  public RefreshButton(Context context) {
    super(context);
  }

  public RefreshButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
