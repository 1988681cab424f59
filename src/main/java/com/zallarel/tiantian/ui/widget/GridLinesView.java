/*
 * Draws a square rule-of-thirds overlay: translucent white lines at one and two thirds of the
 * width, each with a faint dark line on both sides. onMeasure makes the height equal the width.
 * onSizeChanged derives the third positions from the width, and onDraw draws every line from them.
 * The helpers split lines into three pieces that leave gaps where other lines cross.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GridLinesView extends View {
    /**
     * ARGB values: the dark lines use alpha 0x27 and the white lines alpha 0x80.
     */
    private static final int COLOR_BLACK = 0x27000000;
    private static final int COLOR_WHITE = 0x80FFFFFF;

    private float dim13;
    private float dim23;
    private float dim33;

    /**
     * A fixed 2 px, not scaled by screen density.
     */
    private final int mStrokeWidth;
    private final Paint mBlackPaint = new Paint();
    private final Paint mWhitePaint = new Paint();

    public GridLinesView(Context context) {
        this(context, null);
    }

    public GridLinesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public GridLinesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final float density = getResources().getDisplayMetrics().density;
        mStrokeWidth = 2;

        mWhitePaint.setColor(COLOR_WHITE);
        mWhitePaint.setStrokeWidth(mStrokeWidth);

        mBlackPaint.setColor(COLOR_BLACK);
        mBlackPaint.setStrokeWidth(1);
	}

    /**
     * Draws three pieces with gaps at the thirds. For width 300 and lineHeight 1 the pieces run
     * 0–99, 101–199 and 201–300.
     */
    private void drawHorizontalSectionedLine(Canvas canvas, float lineY, int lineHeight, Paint paint) {
        canvas.drawLine(0, lineY, dim13 - lineHeight, lineY, paint);
        canvas.drawLine(dim13 + 1, lineY, dim23 - lineHeight, lineY, paint);
        canvas.drawLine(dim23 + 1, lineY, dim33, lineY, paint);
    }

    /**
     * For width 300, the dark calls (lineHeight 1, offset 2) cover 0–98, 102–198 and 202–300. The
     * white calls (0, 1) cover 0–99, 101–199 and 201–300, so the translucent white is not painted
     * twice where lines cross.
     */
    private void drawVerticalSectionedLine(Canvas canvas, float lineX, int lineHeight, int offsetFromTop, Paint paint) {
        canvas.drawLine(lineX, 0, lineX, dim13 - offsetFromTop, paint);
        canvas.drawLine(lineX, dim13 + 1 + lineHeight, lineX, dim23 - offsetFromTop, paint);
        canvas.drawLine(lineX, dim23 + 1 + lineHeight, lineX, dim33, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawLine(0, dim13, dim33, dim13, mWhitePaint);
        canvas.drawLine(0, dim23, dim33, dim23, mWhitePaint);

        drawVerticalSectionedLine(canvas, dim13, 0, mStrokeWidth - 1, mWhitePaint);
        drawVerticalSectionedLine(canvas, dim23, 0, mStrokeWidth - 1, mWhitePaint);

        // The dark lines sit just outside the 2 px white line, at dim13 − 2 and dim13 + 1, which
        // is 98 and 101 for width 300.
        drawHorizontalSectionedLine(canvas, dim13 - mStrokeWidth, mStrokeWidth - 1, mBlackPaint);
        drawHorizontalSectionedLine(canvas, dim13 + 1, mStrokeWidth - 1, mBlackPaint);
        drawHorizontalSectionedLine(canvas, dim23 - mStrokeWidth, mStrokeWidth - 1, mBlackPaint);
        drawHorizontalSectionedLine(canvas, dim23 + 1, mStrokeWidth - 1, mBlackPaint);

        drawVerticalSectionedLine(canvas, dim13 - mStrokeWidth, 1, mStrokeWidth, mBlackPaint);
        drawVerticalSectionedLine(canvas, dim13 + 1, 1, mStrokeWidth, mBlackPaint);
        drawVerticalSectionedLine(canvas, dim23 - mStrokeWidth, 1, mStrokeWidth, mBlackPaint);
        drawVerticalSectionedLine(canvas, dim23 + 1, 1, mStrokeWidth, mBlackPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to the measured width, which keeps the grid square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dim33 = w;
        // Floored so the lines land on whole pixels: width 100 gives 33 and 66.
        dim13 = (float) Math.floor(dim33 / 3f);
        dim23 = (float) Math.floor((2 * dim33) / 3f);
    }

}
