/*
 * A ListView that calls its OnRefreshListener when a touch starts while the first row is visible
 * and ends more than 60 dp lower. mRefreshing ignores further pulls until onRefreshComplete clears
 * it. setRefreshing sets it without calling the listener.
 */
package com.zallarel.tiantian.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that asks its listener to refresh when pulled down from its top.
 */
public class PullToRefreshListView extends ListView {
  private static final int PULL_DISTANCE_DP = 60;

  public interface OnRefreshListener {
    void onRefresh();
  }

  private OnRefreshListener mOnRefreshListener;
  private boolean mRefreshing;
  private float mDownY = -1;

  public PullToRefreshListView(Context context) {
    super(context);
  }

  public PullToRefreshListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnRefreshListener(OnRefreshListener listener) {
    mOnRefreshListener = listener;
  }

  /** Marks the list as refreshing, so pulls are ignored until onRefreshComplete. */
  public void setRefreshing() {
    mRefreshing = true;
  }

  public void onRefreshComplete() {
    mRefreshing = false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // A touch down away from the top stores -1, which disables the pull for this gesture.
        mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        break;
      case MotionEvent.ACTION_UP:
        float pull = ev.getY() - mDownY;
        if (mDownY >= 0 && !mRefreshing
            && pull > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
          // This is set even with no listener, so the list stays marked as refreshing until
          // onRefreshComplete.
          mRefreshing = true;
          if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
          }
        }
        // Every release resets the start, so the next gesture needs a fresh touch down.
        mDownY = -1;
        break;
    }
    return super.onTouchEvent(ev);
  }
}
