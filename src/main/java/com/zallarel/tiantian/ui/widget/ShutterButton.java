/*
 * An ImageView that reports to one OnShutterButtonListener. Changes in pressed state go to
 * onShutterButtonFocus, and each click goes to onShutterButtonClick after the normal click
 * handling.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The camera's shutter: tells its listener when pressed (focus) and when clicked (take the photo).
 */
public class ShutterButton extends ImageView {
  public interface OnShutterButtonListener {
    void onShutterButtonFocus(boolean pressed);

    void onShutterButtonClick();
  }

  private OnShutterButtonListener mListener;

  public ShutterButton(Context context) {
    super(context);
  }

  public ShutterButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnShutterButtonListener(OnShutterButtonListener listener) {
    mListener = listener;
  }

  @Override
  public void setPressed(boolean pressed) {
    // The comparison is made before super changes the state, so repeating the same pressed value
    // does not notify the listener again.
    boolean changed = pressed != isPressed();
    super.setPressed(pressed);
    if (changed && mListener != null) {
      mListener.onShutterButtonFocus(pressed);
    }
  }

  @Override
  public boolean performClick() {
    // super runs first, so any ordinary OnClickListener fires before the shutter callback.
    boolean result = super.performClick();
    if (mListener != null) {
      mListener.onShutterButtonClick();
    }
    return result;
  }
}
