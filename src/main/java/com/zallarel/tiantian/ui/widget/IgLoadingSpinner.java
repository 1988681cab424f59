/*
 * A ProgressBar that both constructors switch to indeterminate mode, so it animates continuously
 * and shows no measured value.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class IgLoadingSpinner extends ProgressBar {
  public IgLoadingSpinner(Context context) {
    super(context);
    setIndeterminate(true);
  }

  public IgLoadingSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
    setIndeterminate(true);
  }
}
