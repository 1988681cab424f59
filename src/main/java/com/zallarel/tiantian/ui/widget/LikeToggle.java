/*
 * A CompoundButton subclass that adds no behaviour; each of its three constructors passes its
 * arguments straight to the superclass.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class LikeToggle extends CompoundButton {
  public LikeToggle(Context context) {
    super(context);
  }

  public LikeToggle(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LikeToggle(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
