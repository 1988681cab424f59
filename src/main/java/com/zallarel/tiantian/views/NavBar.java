/*
 * Draws an indicator bitmap sized to one of count equal slots and slides it sideways as pages
 * scroll. onLayout computes the slot width, scales the indicator resource to it and applies any
 * position stored by setPosition; onPageScrolled moves the indicator by translating the matrix
 * that onDraw uses.
 */
package com.zallarel.tiantian.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.zallarel.tiantian.R;

public class NavBar extends View {

    private Bitmap indicator;
    private Matrix matrix = new Matrix();

    private int count = 3;
    private int itemWidth;
    /**
     * Position waiting for the next layout; 0 means none, so position 0 is never deferred.
     */
    private int pendingPosition;

    public NavBar(Context context) {
        super(context);
    }

    public NavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset is in slot widths: with itemWidth 120, position 1 and positionOffset 0.5, the
        // indicator moves 180 pixels right.
        matrix.setTranslate(itemWidth * (position + positionOffset), 0);
        invalidate();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        itemWidth = getWidth() / count;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nav_indicator);
        indicator = Bitmap.createScaledBitmap(bitmap, itemWidth, getHeight(), false);
        
        if (pendingPosition > 0) {
            onPageScrolled(pendingPosition, 0, 0);
            pendingPosition = 0;
        }
    }

    /**
     * Changes only the slot count; width and bitmap are recomputed at the next layout, unlike
     * setCountOnTheFly.
     */
    public void setCount(int count) {
        this.count = count;

        invalidate();
    }
    
    public int getCount() {
        return count;
    }

    public void setCountOnTheFly(int count) {
        this.count = count;
        itemWidth = getWidth() / count;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nav_indicator);
        indicator = Bitmap.createScaledBitmap(bitmap, itemWidth, getHeight(), false);
        pendingPosition = 0;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(indicator, matrix, null);
        super.onDraw(canvas);
    }

    /**
     * Applied at the next onLayout, once the slot width is known.
     */
    public void setPosition(int position) {
        pendingPosition = position;
    }
}
