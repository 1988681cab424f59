/*
 * A horizontal scroller that snaps open or closed when a touch ends. If the scroll has passed half
 * the hidden width, expand scrolls fully out and calls onExpand; otherwise collapse scrolls back
 * to 0. The listener gets beforeExpand on each touch down. Both callbacks carry mPosition, which
 * only setPosition sets, so an adapter should set it when binding a row.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A row that slides left to show the buttons beyond its right edge. Its one child is wider than
 * the row: the row's content, then the buttons.
 */
public class TTSlideDelView extends HorizontalScrollView {
  public interface OnExpandListener {
    void beforeExpand(int position);

    void onExpand(int position);
  }

  private OnExpandListener mOnExpandListener;
  private int mPosition;
  private boolean mExpanded;

  public TTSlideDelView(Context context) {
    super(context);
    setHorizontalScrollBarEnabled(false);
  }

  public TTSlideDelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setHorizontalScrollBarEnabled(false);
  }

  public void setOnExpandListener(OnExpandListener listener) {
    mOnExpandListener = listener;
  }

  public void setPosition(int position) {
    mPosition = position;
  }

  public boolean isExpanded() {
    return mExpanded;
  }

  public void collapse() {
    mExpanded = false;
    smoothScrollTo(0, 0);
  }

  public void expand() {
    mExpanded = true;
    smoothScrollTo(getMenuWidth(), 0);
    if (mOnExpandListener != null) {
      mOnExpandListener.onExpand(mPosition);
    }
  }

  private int getMenuWidth() {
    // The hidden width is the child's width less the row's, never below 0; a 640 child in a 480
    // row leaves 160.
    return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (mOnExpandListener != null) {
          mOnExpandListener.beforeExpand(mPosition);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // super handles the release first, so the smoothScrollTo below sets the final position
        // after the scroller's own handling.
        super.onTouchEvent(ev);
        // With a hidden width of 160, releasing beyond scroll 80 expands; releasing at 80 or less
        // collapses.
        if (getScrollX() > getMenuWidth() / 2) {
          expand();
        } else {
          collapse();
        }
        return true;
    }
    return super.onTouchEvent(ev);
  }
}
