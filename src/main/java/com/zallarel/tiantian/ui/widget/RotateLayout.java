/*
 * A FrameLayout that implements Rotatable by turning itself opposite to the given orientation in
 * degrees; an orientation of 90 sets a rotation of -90.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds a prompt that turns with the device.
 */
public class RotateLayout extends FrameLayout implements Rotatable {
  public RotateLayout(Context context) {
    super(context);
  }

  public RotateLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setOrientation(int orientation) {
    setRotation(-orientation);
  }
}
