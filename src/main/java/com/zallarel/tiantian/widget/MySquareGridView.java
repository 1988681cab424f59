package com.zallarel.tiantian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView of square cells: each row is as high as a column is wide. It does not scroll on its
 * own; its height is set by the caller.
 */
public class MySquareGridView extends GridView {

	public MySquareGridView(Context context) {
		super(context);
	}

	public MySquareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySquareGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columnWidth = getColumnWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (columnWidth > 0 && child.getLayoutParams() != null
					&& child.getLayoutParams().height != columnWidth) {
				child.getLayoutParams().height = columnWidth;
				child.requestLayout();
			}
		}
		super.onLayout(changed, l, t, r, b);
	}
}
