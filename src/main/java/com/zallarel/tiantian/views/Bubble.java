package com.zallarel.tiantian.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows one view at a time in its own window through the WindowManager. Calling showBubble again
 * removes the earlier view before adding the new one.
 */
public class Bubble {
	private View mBubbleItself;
	private WindowManager.LayoutParams params;
	

	private WindowManager wm;
	public Bubble() {

	}

	/**
	 * 显示气泡 Show the Bubble
	 * 
	 * @param context
	 *            context used to obtain the WindowManager
	 * @param bubbleItself
	 *            the view shown as the bubble
	 *            作为气泡显示的视图
	 * @param gravity
	 *            标准的Gravity
	 * @param x
	 *            Absolute position in left
	 *            距离屏幕左边边的绝对位置（响应重力）
	 * @param y
	 *            Absolute position from top
	 *            距离屏幕上边的绝对位置（响应重力）
	 * @param width
	 *            width of the bubble
	 *            气泡的宽度。
	 * @param height
	 *            height of the bubble
	 *            气泡的高度。
	 */
	public void showBubble(Context context, View bubbleItself,
			int gravity, int x, int y, int width, int height) {

		// Only one view stays attached. Without this removal, the old view would stay on screen
		// with no reference left to remove it.
		if (mBubbleItself != null) {
			dismissBubble();
		}
		wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		this.params = new WindowManager.LayoutParams();
		// TYPE_SYSTEM_ALERT windows draw above other apps and need the overlay permission.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		// The window takes no key focus. Touches outside the bubble go to the windows below it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = width;
		params.height = height;
		params.gravity = gravity;
		// x and y are offsets from the screen edges that gravity selects.
		params.x = x;
		params.y = y;
		mBubbleItself = bubbleItself;
		wm.addView(mBubbleItself, params);
	}

	/**
	 * 隐藏掉气泡
	 */
	public void dismissBubble() {

		if (mBubbleItself != null) {
			wm.removeView(mBubbleItself);
			mBubbleItself = null;
		}
	}

	/**
	 * Only changes visibility. The window stays attached and keeps its size until dismissBubble.
	 */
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
