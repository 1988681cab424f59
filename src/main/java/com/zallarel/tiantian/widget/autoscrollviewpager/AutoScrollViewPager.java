/*
 * Advances a ViewPager on a timer. startAutoScroll posts a delayed message, and each message turns
 * one page and posts the next, until stopAutoScroll clears the flag and the queue. A finger going
 * down stops the timer and records that it did, and lifting or cancelling restarts it. Detaching
 * drops the pending message, and attaching posts a new one if auto scroll is still on.
 */
package com.zallarel.tiantian.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns to the next page every interval (ms) while auto scroll is on; a touch
 * pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int SCROLL_WHAT = 0;
	/**
	 * Delay between page turns in milliseconds; a new value applies from the next message sent.
	 */
	private long interval = 1500;
	private boolean isAutoScroll = false;
	private boolean isStopByTouch = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The flag is checked again because a message can still arrive after auto scroll has
			// been turned off.
			if (msg.what == SCROLL_WHAT && isAutoScroll) {
				scrollOnce();
				sendScrollMessage();
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public long getInterval() {
		return interval;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage();
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeMessages(SCROLL_WHAT);
	}

	private void sendScrollMessage() {
		// Removing first keeps only one pending turn, so repeated starts do not stack up timers.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
	}

	/** Turns to the next page, back to the first after the last. */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// With zero or one page there is nothing to turn to, but handleMessage keeps the timer
		// running.
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		// Going back to page 0 jumps without the smooth animation; for example, with 3 pages, page
		// 2's next is 3, so it goes straight to 0.
		setCurrentItem(next < count ? next : 0, next < count);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// isStopByTouch records that this touch paused the timer, so lifting the finger restarts
		// it only in that case.
		if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
			isStopByTouch = true;
			stopAutoScroll();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
			isStopByTouch = false;
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			sendScrollMessage();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The pending turn is removed before detaching so none fires while the view is off screen;
		// isAutoScroll stays set, so attaching again resumes.
		handler.removeMessages(SCROLL_WHAT);
		super.onDetachedFromWindow();
	}
}
