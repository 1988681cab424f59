/*
 * Subclasses the platform NumberPicker so that scroll listeners receive this subclass.
 * setOnScrollListener wraps the given listener in a platform listener, which forwards each state
 * change with NumberPicker.this as the view.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform's wheel picker; its scroll listener is handed this type.
 */
public class NumberPicker extends android.widget.NumberPicker {
  public interface OnScrollListener {
    int SCROLL_STATE_IDLE = android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;

    void onScrollStateChange(NumberPicker view, int scrollState);
  }

  public NumberPicker(Context context) {
    super(context);
  }

  public NumberPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnScrollListener(final OnScrollListener listener) {
    // A null listener clears the platform listener instead of being wrapped.
    super.setOnScrollListener(listener == null ? null : new android.widget.NumberPicker.OnScrollListener() {
      @Override
      public void onScrollStateChange(android.widget.NumberPicker view, int scrollState) {
        listener.onScrollStateChange(NumberPicker.this, scrollState);
      }
    });
  }
}
