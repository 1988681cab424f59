/*
 * Lets the user place a photo inside a square crop frame and then capture the framed square as a
 * new bitmap. setImageBitmap rescales the input so that it covers the frame. onDraw then
 * recomputes the frame from the view height and draws the image from imageLeft/imageTop, which the
 * drag offsets in onTouchEvent update. Each ACTION_UP runs the double-tap check in
 * toggleImageScale and then clamps portrait images in adjustImagePosition. Both of these read
 * frameTop/frameBottom from the most recent draw, so a draw must come before the first touch.
 */
package com.zallarel.tiantian.views.publishphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zallarel.tiantian.TTApplication;

import unnamed.BitmapUtil;
import com.zallarel.tiantian.utils.LoggerUtil;

/**
 * Shows one bitmap against a square frame of side TTApplication.newUiScreenWidth, centered vertically
 * and starting at x = 0. A double tap toggles between covering the frame and fitting inside it.
 */
public class CropImageView extends View {
	private static final String TAG = "CropImageView";
	private Bitmap bitmap;
	private Bitmap previewBitmap;
	private Matrix matrix;
	private ScaleListener scaleListener;
	private ScaleGestureDetector scaleDetector;
	private Paint paint;
	private int boundColor;
	private Rect bounds;
	private boolean fitWidth = true;
	private long lastClickTime;
	private int touchDownX;
	private int touchDownY;
	private int dragOffsetX;
	private int dragOffsetY;
	/**
	 * -999 marks "not yet positioned", so the first landscape draw centers the image; imageTop
	 * uses 0 for the same purpose.
	 */
	private int imageLeft = -999;
	private int imageTop;
	private long lastScrollTime;
	private int frameTop;
	private int frameBottom;

	public CropImageView(Context context) {
		super(context);
		boundColor = Color.WHITE;
		initView();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		boundColor = Color.WHITE;
		initView();
	}

	private void initView() {

		matrix = new Matrix();
		this.setEnabled(true);
		this.setClickable(true);

		paint = new Paint();
		paint.setColor(boundColor);
		paint.setStyle(Paint.Style.FILL);

		scaleListener = new ScaleListener();
		scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
	}

	public void setImageBitmap(Bitmap bitMap, boolean isNewTake) {
		LoggerUtil.i(TAG, "setImageBitmap w:" + bitMap.getWidth()
				+ "  bitMap.getHeight():" + bitMap.getHeight());
		// The shorter side is scaled to newUiScreenWidth so the image covers the frame, and integer
		// math truncates. Example: 4000x3000 with newUiScreenWidth 600 becomes 800x600.
		if (bitMap.getWidth() > bitMap.getHeight()) {
			// 宽大于高，根据高缩放bitmap
			bitmap = BitmapUtil.resetImage(bitMap, bitMap.getWidth()
					* TTApplication.newUiScreenWidth / bitMap.getHeight(),
					TTApplication.newUiScreenWidth);
		} else {
			if (isNewTake) {
				bitmap = BitmapUtil.resetImage(bitMap,
						TTApplication.newUiScreenWidth, bitMap.getHeight()
								* TTApplication.newUiScreenWidth / bitMap.getWidth());
			} else {
				bitmap = BitmapUtil.resetImage(bitMap,
						TTApplication.newUiScreenWidth, bitMap.getHeight()
								* TTApplication.newUiScreenWidth / bitMap.getWidth());
			}
		}
		// Dropping the kept copy makes a later double tap resample the new image instead of an
		// older one. The mode, drag positions and tap timer carry over from any earlier image.
		previewBitmap = null;
		invalidate();
	}

	public void setBoundColor(int color) {
		boundColor = color;
		paint.setColor(color);
		invalidate();
	}

	public void roteImage(int num) {
		bitmap = BitmapUtil.rotateBitmap(bitmap, num);
		// The kept copy is dropped so that toggling back starts from the rotated bitmap.
		previewBitmap = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The frame is recomputed on every draw. Example: height 1000 with newUiScreenWidth 600
		// gives frameTop 200 and frameBottom 800.
		frameTop = getHeight() / 2 - TTApplication.newUiScreenWidth / 2;
		frameBottom = (getHeight() / 2) + TTApplication.newUiScreenWidth / 2;

		bounds = new Rect(0, frameTop,
				TTApplication.newUiScreenWidth, getHeight() / 2
						+ TTApplication.newUiScreenWidth / 2);
		// The frame is filled with boundColor before the image, so any part the image does not
		// cover shows that color.
		canvas.drawRect(bounds, paint);

		if (bitmap != null) {

			// Fit mode: landscape images sit flush left and move only vertically; portrait images
			// are centered horizontally with their top at the frame top.
			if (!fitWidth) {
				
				if (isLandscape()) { // 横向
					if (imageTop == 0) { // 开始居中显示

						imageTop = getHeight() / 2 - bitmap.getHeight() / 2 - dragOffsetY;
					}
					imageTop += dragOffsetY;
					canvas.drawBitmap(bitmap, 0, imageTop, new Paint());
				} else {
					canvas.drawBitmap(bitmap, TTApplication.newUiScreenWidth / 2 - bitmap.getWidth() / 2, getHeight() / 2 - TTApplication.newUiScreenWidth / 2, new Paint());
				}
				return;
			}

			Rect disRect = new Rect(0, getHeight() / 2 - TTApplication.newUiScreenWidth / 2, TTApplication.newUiScreenWidth, getHeight() / 2 + TTApplication.newUiScreenWidth / 2);
			

			if (isLandscape()) { // 横向
				
				if (imageLeft == -999) {
					// Centers the frame on the image: width 800 and newUiScreenWidth 600 give imageLeft
					// 100. Dragging right lowers imageLeft, so the image follows the finger.
					imageLeft = (bitmap.getWidth() - TTApplication.newUiScreenWidth) / 2;
				}
				// The drag offset is used once and then zeroed, so each draw moves the image only
				// by the latest finger step.
				imageLeft -= dragOffsetX;
				dragOffsetX = 0;
				
				if (imageLeft < 0) {
					imageLeft = 0;
				}
				
				// This clamp runs after the zero clamp and wins when the bitmap is narrower than
				// the view. Example: bitmap 800 wide in a 600-wide view keeps imageLeft between 0
				// and 200.
				if (imageLeft + getWidth() > bitmap.getWidth()) {
					imageLeft = bitmap.getWidth() - getWidth();
				}
				LoggerUtil.i(TAG, "onDraw lastLeft :" + imageLeft);
				
				// A view-wide slice of the bitmap, starting at imageLeft, is stretched into the
				// square frame rectangle.
				Rect srcRect = new Rect(imageLeft, 0, imageLeft + getWidth(), bitmap.getHeight());
				canvas.drawBitmap(bitmap, srcRect, disRect, new Paint());
			} else {
				
				if (imageTop == 0) { // 开始居中显示
					imageTop = (getHeight() - bitmap.getHeight()) / 2;
				}
				imageTop += dragOffsetY;
				dragOffsetY = 0;
				canvas.drawBitmap(bitmap, 0, imageTop, new Paint());
			}

		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			
			// Dragging only works in cover mode. The first MOVE after a lift only records the
			// position, because a stored value of 0 means no earlier point.
			if (fitWidth) {
				if (isLandscape()) {
					if (touchDownX != 0) {
						dragOffsetX = (int) event.getX() - touchDownX; // 相对偏移
						invalidate();
					}
					touchDownX = (int) event.getX();
				} else {
					if (touchDownY != 0) {
						dragOffsetY = (int) (event.getY() - touchDownY); // 相对偏移
						invalidate();
					}
					touchDownY = (int) event.getY();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			touchDownY = 0;
			touchDownX = 0;
			// Each lift counts as a tap for double-tap detection, so the end of a drag also
			// counts.
			toggleImageScale();
			adjustImagePosition();
		}

		return scaleDetector.onTouchEvent(event);
	}

	/**
	 * 将竖向图片的位置限制在裁剪框内
	 */
	private void adjustImagePosition() {

		if (!isLandscape()) {
			// 偏移检测
			if (imageTop > frameTop) { // 顶部超出裁剪框
				imageTop = frameTop;
			}

			if (imageTop + bitmap.getHeight() < frameBottom) { // 底部已经出现空白
				imageTop = frameBottom - bitmap.getHeight();
			}
		}

		lastScrollTime = System.currentTimeMillis();
		invalidate();
	}

	/**
	 * 双击时切换图片显示
	 */
	private void toggleImageScale() {
		LoggerUtil.i(TAG, "changeImge  time:"
				+ (System.currentTimeMillis() - lastClickTime));
		// A lastClickTime of 0 means no tap is pending. A second lift within 800 ms toggles the
		// mode; a slower one only clears the timer, so the next tap starts a new pair.
		if (lastClickTime == 0) {
			lastClickTime = System.currentTimeMillis();
		} else {
			if (System.currentTimeMillis() - lastClickTime < 800) {
				LoggerUtil.i(TAG, "onClick double");
				lastClickTime = 0;

				int imgWidth = bitmap.getWidth();
				int imgHeight = bitmap.getHeight();
				// Each toggle resamples a bitmap; returning starts from the one kept when leaving
				// cover mode. Leaving cover mode scales the longer side to newUiScreenWidth, and
				// returning scales the shorter side.
				if (!fitWidth) {
					// Example, newUiScreenWidth 600: a 600x900 portrait goes to 400x600 and is
					// kept as previewBitmap. Returning uses the 400x600 ratio on that kept copy
					// and gives 600x900 again.
					Bitmap source = previewBitmap != null ? previewBitmap : bitmap;
					if (isLandscape()) {
						bitmap = BitmapUtil.resetImage(source, TTApplication.newUiScreenWidth
								* imgWidth / imgHeight,
								TTApplication.newUiScreenWidth);
					} else {
						bitmap = BitmapUtil
								.resetImage(source, TTApplication.newUiScreenWidth,
										TTApplication.newUiScreenWidth * imgHeight
												/ imgWidth);
					}
					invalidate();
				} else {
					previewBitmap = bitmap;
					if (isLandscape()) {
						bitmap = BitmapUtil
								.resetImage(bitmap, TTApplication.newUiScreenWidth,
										TTApplication.newUiScreenWidth * imgHeight
												/ imgWidth);
					} else {
						bitmap = BitmapUtil.resetImage(bitmap, TTApplication.newUiScreenWidth
								* imgWidth / imgHeight,
								TTApplication.newUiScreenWidth);
					}
					invalidate();
				}

				fitWidth = !fitWidth;
			} else {
				lastClickTime = 0;
			}
		}
	}

	private boolean isLandscape() {
		return bitmap.getWidth() > bitmap.getHeight();
	}

	public class ScaleListener implements
			ScaleGestureDetector.OnScaleGestureListener {

		float pendingScale;
		float currentScale = 1.0f;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			LoggerUtil.i(TAG, "onScale  detector.getScaleFactor()：" + detector.getScaleFactor());

			// Returning false means the detector keeps its scale baseline, and nothing here
			// changes the image size.
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector arg0) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}

	}

	/**
	 * Renders the whole view into an ARGB_8888 bitmap and then cuts a square of side getWidth()
	 * starting at the last drawn frameTop.
	 */
	public Bitmap getImage() {
		Bitmap screenshot = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(screenshot);
		draw(c);
		return Bitmap.createBitmap(screenshot, 0, frameTop, getWidth(), getWidth());
	}
}
