/*
 * Shows one floating view at a time in a system-alert window added through the application's
 * WindowManager. Showing a new view first removes the previous one. Hiding and revealing only
 * toggle visibility while the window stays attached, and dismissing detaches it.
 */
package com.zallarel.tiantian.ui.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

public class Bubble {
	
	private WindowManager wm;
	private WindowManager.LayoutParams params;
	
	private View mBubbleItself;
	
	public void showBubble(
			Context ctx,
			View bubble,
			int gravity,
			int x,
			int y,
			int width,
			int height) {
		
		if (mBubbleItself != null) {
			dismissBubble();
		}
		
		wm = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		
		params = new WindowManager.LayoutParams();

		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		// The window is not focusable and not touch-modal, so key input stays with the app beneath
		// and touches outside the bubble pass through.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = width;
		params.height = height;
		params.gravity = gravity;
		params.x = x;
		params.y = y;
		
		mBubbleItself = bubble;
		
		wm.addView(mBubbleItself, params);
	}

	public void dismissBubble() {
		if (mBubbleItself != null) {
			wm.removeView(mBubbleItself);
			mBubbleItself = null;
		}
	}
	
	public void hideBubble() {
		if (mBubbleItself != null) {
			mBubbleItself.setVisibility(View.INVISIBLE);
		}
	}
	
	public void revealBubble() {
		if (mBubbleItself != null) {
			mBubbleItself.setVisibility(View.VISIBLE);
		}
	}
}
