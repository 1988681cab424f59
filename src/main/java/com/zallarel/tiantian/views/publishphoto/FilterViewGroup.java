/*
 * A movable overlay that holds an effect sticker and a text value. One finger drags it; two
 * fingers rotate and scale it. onTouchEvent switches mode between none, drag and zoom, and each
 * move applies its change at once through the view's property animator. A cancel button in the
 * top-right corner notifies the listener, hides the keyboard for any EditText child, and then
 * removes this group from its parent.
 */
package com.zallarel.tiantian.views.publishphoto;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarel.tiantian.R;

import com.zallarel.tiantian.http.beans.EffectSticker;

public class FilterViewGroup extends RelativeLayout {
	private static final String TAG = "FilterViewGroup";
	private ImageView cancelButton;
	private float layoutWidth;
	private float bottomOffset;
	private float lastRawX;
	private float lastRawY;
	private OnImageCancelListener cancelListener;
	private EffectSticker sticker;
	private String inputText;
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	/**
	 * Set to drag by ACTION_DOWN and to zoom by a second pointer. A pointer lifting sets none, and
	 * no further moves have any effect until the next ACTION_DOWN.
	 */
	int mode = MODE_NONE;
	private static final int MODE_UNUSED = 3;
	float downX = 0, downY = 0;
	PointF downPoint = new PointF();
	PointF midPoint = new PointF();
	float startDistance = 1;
	float startRotation = 0;
	float pivotOffset = 0;
	long lastZoomTime;
	long lastLayoutTime;

	public interface OnImageCancelListener {
		void onCancel();

	}

	public OnImageCancelListener getOnImageCancel() {
		return cancelListener;
	}

	public void setOnImageCancel(OnImageCancelListener mOnImageCancel) {
		this.cancelListener = mOnImageCancel;
	}

	public FilterViewGroup(Context context) {
		super(context);
		initViews();
	}

	public FilterViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		cancelButton = new ImageView(getContext());
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onCancel();
				}
				ViewGroup parent = (ViewGroup) getParent();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (child instanceof EditText) {
						hideKeyboard((EditText) child);
					}
				}
				// Removal comes after the keyboard is hidden, while the EditText children are
				// still attached to a window.
				parent.removeView(FilterViewGroup.this);
			}
		});

		cancelButton.setImageResource(R.drawable.delete_up);
		addView(cancelButton);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The button is added before its layout params are set; the params pin it to the right
		// edge, and the group keeps 20 px padding on every side.
		params.addRule(ALIGN_PARENT_RIGHT, 1);

		setPadding(20, 20, 20, 20);
		cancelButton.setLayoutParams(params);

		setBackgroundResource(R.drawable.bg_filter_boder);
	}

	public void hideCancleBtn(boolean isHide) {
		if (isHide) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN: {

			mode = MODE_DRAG;
			downX = event.getX();
			downY = event.getY();
			Log.e("x_down", "" + downY);
			break;
		}
		case MotionEvent.ACTION_MOVE: {

			if (mode == MODE_ZOOM) {
				// Rotation and scale are measured against the values saved when the second finger
				// went down. Example: fingers 100 px apart at the start and 150 px now give scale
				// 1.5, which is applied as scaleXBy(0.5).
				float rotation = rotationAngle(event) - startRotation;
				Log.i(TAG, "ZOOM rotation:" + rotation);
				rotateSelf(rotation);
				float newDist = fingerDistance(event);
				float scale = newDist / startDistance;
				scaleSelf(scale);
				lastZoomTime = System.currentTimeMillis();
			} else if (mode == MODE_DRAG) {
				Log.i(TAG, "DRAG");
				// Raw screen coordinates are used because getX/getY are relative to this view,
				// which moves under the finger. A zero lastRawX means the previous touch sequence
				// ended, so this move only records a starting point.
				if (lastRawX != 0) {

					moveSelf((int) (event.getRawX() - lastRawX), (int) (event.getRawY() - lastRawY));
				}
				lastRawX = event.getRawX();
				lastRawY = event.getRawY();

			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			lastRawX = 0;
			lastRawY = 0;
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {

			mode = MODE_ZOOM;
			startDistance = fingerDistance(event);
			startRotation = rotationAngle(event);
			computeMidpoint(midPoint, event);
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {

			mode = MODE_NONE;
			break;
		}

		}
		// Returning true keeps every event of the gesture here, including the second-pointer
		// events that zoom needs.
		return true;
	}

	@SuppressLint("NewApi")
	private void relayout() {

		// The layout change runs only if at least 100 ms have passed since the last call. The time
		// is updated on every call, so calls that stay less than 100 ms apart never reach it.
		if (System.currentTimeMillis() - lastLayoutTime > 100) {
			getScaleX();
			layout((int) (getLeft() - (layoutWidth - getWidth()) / 2f), getTop(),
					(int) (getLeft() + layoutWidth), (int) (getBottom() + bottomOffset));
		}

		lastLayoutTime = System.currentTimeMillis();
	}

	private float fingerDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void computeMidpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.i(TAG, "onLayout  l:" + l);
		super.onLayout(changed, l, t, r, b);
	}

	private float rotationAngle(MotionEvent event) {
		double delta_x = (event.getX(1) - event.getX(0));
		double delta_y = (event.getY(1) - event.getY(0));
		// Gives the angle in degrees, from -180 to 180, of the line from pointer 0 to pointer 1. Y
		// grows downward, so pointer 1 directly below pointer 0 gives 90.
		double radians = Math.atan2(delta_y, delta_x);
		float num = (float) Math.toDegrees(radians);

		Log.i(TAG, "rotation radians:" + radians + "event.getX(0) :" + event.getX(0) + "  event.getX(1:" + event.getX(1));
		return num;
	}

	@SuppressLint("NewApi")
	private void rotateSelf(float roteNum) {
		Log.i(TAG, "roteSelf  roteNum:" + roteNum + "    getRotation():" + getRotation());
		// A 1 ms duration makes the rotation appear at once instead of animating.
		animate().setDuration(1).rotationBy(roteNum);
	}

	@SuppressLint("NewApi")
	private void scaleSelf(float scale) {
		Log.i(TAG, "scaleSelf  scale:" + scale);
		// The interpolator always returns 1, so the animator jumps straight to the end value.
		animate().scaleXBy(scale - 1).scaleYBy(scale - 1).setInterpolator(new TimeInterpolator() {
			@Override
			public float getInterpolation(float arg0) {

				return 1;
			}
		});
	}

	@SuppressLint("NewApi")
	private void moveSelf(int x, int y) {
		Log.i(TAG, "moveSelf x:" + x + "   y:" + y + "  getRotation1():" + getRotation()
				+ "-----" + getRotationX() + "--");
		animate().translationXBy(x).translationYBy(y).setDuration(1).setInterpolator(new TimeInterpolator() {
			@Override
			public float getInterpolation(float arg0) {
				return 1;
			}
		});

	}

	private void hideKeyboard(EditText mInfoEditText) {
		if (mInfoEditText != null) {
			mInfoEditText.clearFocus();
			// Turning off focusability as well as clearing focus stops the field from taking focus
			// again at once and reopening the keyboard.
			mInfoEditText.setFocusable(false);
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive())
				imm.hideSoftInputFromWindow(mInfoEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 获取挂件
	 */
	public EffectSticker getSticker() {
		return sticker;
	}

	/**
	 * 设置挂件
	 */
	public void setSticker(EffectSticker sticker) {
		this.sticker = sticker;
	}

	/**
	 * 获取输入框内容
	 */
	public String getInPutString() {
		return inputText;
	}

	/**
	 * 设置输入框内容
	 */
	public void setInPutString(String inPutString) {
		this.inputText = inPutString;
	}

}
