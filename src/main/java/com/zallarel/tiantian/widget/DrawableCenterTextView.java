/*
 * Draws a TextView's left drawable and text shifted right as one block, so that the pair sits in
 * the middle of the view's width.
 */
package com.zallarel.tiantian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that centres its left drawable together with the text, as one block.
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawableLeft = getCompoundDrawables()[0];
		if (drawableLeft != null) {
			float textWidth = getPaint().measureText(getText().toString());
			// The block width is the text's width on one line plus the drawable and the gap
			// between them; for example, 100 px of text, a 24 px icon and 8 px of padding give
			// 132.
			float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth() + getCompoundDrawablePadding();
			canvas.save();
			// The shift is half the spare width less the left padding already applied, and never
			// negative. For a 300 px view with 10 px left padding and that 132 px block, it is
			// (300 - 132) / 2 - 10 = 74 px; save and restore keep the shift from lasting past this
			// draw.
			canvas.translate(Math.max(0, (getWidth() - bodyWidth) / 2 - getPaddingLeft()), 0);
			super.onDraw(canvas);
			canvas.restore();
			return;
		}
		super.onDraw(canvas);
	}
}
