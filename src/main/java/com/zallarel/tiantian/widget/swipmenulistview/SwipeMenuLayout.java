/*
 * Holds a list row's own view as child 0 and, after it, one TextView button per menu item, laid
 * out as one strip wider than the row. The menu opens and closes by scrolling the strip sideways:
 * a scroll of the menu's total width brings the buttons into view and hides the same width at the
 * row's left. bind rebuilds the children each time the row is reused, and onMeasure relies on
 * child 0 being the content view.
 */
package com.zallarel.tiantian.widget.swipmenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A row of a SwipeMenuListView: the adapter's view, and to its right the menu buttons, shown by
 * scrolling the row to the left.
 */
public class SwipeMenuLayout extends ViewGroup {

	private View mContentView;
	private SwipeMenu mMenu;
	private int mPosition;
	/**
	 * Sum of the button widths; the scroll range runs from 0 up to this value.
	 */
	private int mMenuWidth;

	public SwipeMenuLayout(Context context) {
		super(context);
	}

	/** Puts in the adapter's view and builds the menu of this position (closed). */
	void bind(View contentView, SwipeMenu menu, int position,
			final SwipeMenuListView.OnMenuItemClickListener listener) {
		mPosition = position;
		mMenu = menu;
		// All old children are removed first, so a reused row keeps no content or buttons from an
		// earlier position.
		removeAllViews();
		mContentView = contentView;
		addView(contentView);
		mMenuWidth = 0;
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItem(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setText(item.getTitle());
			button.setTextColor(item.getTitleColor());
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			button.setBackgroundDrawable(item.getBackground());
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu closes after a tap unless the listener returns true; returning
					// false, or having no listener, scrolls the row back to 0.
					if (listener == null || !listener.onMenuItemClick(mPosition, mMenu, index)) {
						close();
					}
				}
			});
			// The button's fixed width is used again as its exact width in onMeasure.
			addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			mMenuWidth += item.getWidth();
		}
		// A reused row always starts closed.
		scrollTo(0, 0);
	}

	public int getMenuWidth() {
		return mMenuWidth;
	}

	public boolean isOpen() {
		return getScrollX() > 0;
	}

	/** Moves the row left by offset pixels, within 0 and the menu width. */
	void swipe(int offset) {
		// With a 200 px menu, for example, an offset of 250 gives 200 and an offset of -30 gives
		// 0.
		scrollTo(Math.max(0, Math.min(mMenuWidth, offset)), 0);
	}

	public void open() {
		scrollTo(mMenuWidth, 0);
	}

	public void close() {
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
		// A content view with a fixed positive height gets exactly that height; any other is
		// measured at its natural height.
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		int height = mContentView.getMeasuredHeight();
		// Buttons start at index 1 and take the content's height, so each is as tall as the row.
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		// The measured width is only the spec's size; the buttons lie past it and are reached by
		// scrolling.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed side by side from x = 0: the content fills the row's width and the
		// buttons follow past its right edge.
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}
}
