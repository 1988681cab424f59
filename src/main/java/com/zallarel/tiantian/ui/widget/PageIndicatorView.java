/*
 * Draws one dot per page, centred horizontally near the view's bottom, with the current page
 * orange and the rest gray. Both setters call invalidate, so each change is redrawn.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
	
	/**
	 * -1 highlights no dot.
	 */
	private int mCurrentPage = -1;
	private int mTotalPage = 0;
	
	public PageIndicatorView(Context context) {
		super(context);
	}
	
	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setTotalPage(int nPageNum){
		mTotalPage = nPageNum;
		// Pulls the current page back inside the new range, so a total of zero pages leaves -1.
		if(mCurrentPage >= mTotalPage){
			mCurrentPage = mTotalPage -1;
		}
		invalidate();
	}
	
	public void setCurrentPage(int nPageIndex){
		if(mCurrentPage != nPageIndex){
			mCurrentPage = nPageIndex;
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint  paint = new Paint (Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG ) ;
		paint.setStyle(Paint.Style.FILL);
		
		Rect r = new Rect();
		getDrawingRect(r);
		
		// All sizes scale with the height. For example, a height of 30 gives 15 px slots, 10 px
		// gaps and a dot radius of 6.
		int iconWidth = getHeight() / 2;
		int iconHeight = getHeight() / 2;
		int space = getHeight() / 3;
		
		// The left edge of the first slot: for a width of 200 and 3 pages, the row spans 3*15 +
		// 2*10 = 65, so x = (200 - 65) / 2 = 67.
		int x = (r.width() - ( mTotalPage * iconWidth + (mTotalPage - 1) * space )   )/2;
		int y = r.height() - iconHeight ;
		
		for(int i=0; i < mTotalPage ; i++){
			paint.setColor(Color.parseColor("#bababa"));
			if(i == mCurrentPage){
				paint.setColor(Color.parseColor("#f56e00"));
			}
			canvas.drawCircle(x + iconWidth / 2, y, getHeight() / 5, paint);
			x += (iconWidth + space);
		}
	}

}
