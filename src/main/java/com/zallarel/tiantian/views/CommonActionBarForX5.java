/*
 * A title bar that inflates action_bar_common_x5. It offers the CommonActionBar setters plus a
 * refresh image button, and a setTitle overload whose finish flag decides whether the left area
 * closes the host Activity. All views are looked up once in initViews, and each setter then
 * changes the text, color, size, visibility or click listeners of those cached views. Several
 * setters register one listener on both a child and its enclosing layout, so taps on either reach
 * it.
 */
package com.zallarel.tiantian.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;

public class CommonActionBarForX5 extends RelativeLayout {
	private LinearLayout rightLayout;
	private LinearLayout leftLayout;
	private ImageView backImage;
	private TextView titleText;
	private TextView rightText;
	private TextView leftText;
	private ImageView rightButtonImage;
	private ImageView refreshImage;

	public CommonActionBarForX5(Context context) {
		super(context);
		initViews();
	}

	public CommonActionBarForX5(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.action_bar_common_x5, this);
		leftLayout = (LinearLayout) findViewById(R.id.leftlayout);
		rightLayout = (LinearLayout) findViewById(R.id.rightlayout);
		backImage = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		rightText = (TextView) findViewById(R.id.tv_right);
		leftText = (TextView) findViewById(R.id.tv_left);
		rightButtonImage = (ImageView) findViewById(R.id.btn_right);
		// Only setRefreshButton makes refreshImage visible; no other method here touches it.
		refreshImage = (ImageView) findViewById(R.id.btn_refresh);
	}

	/**
	 * With finish false only the title changes, and any existing left listener stays. With finish
	 * true a tap finishes the host, which requires the Context to be an Activity.
	 */
	public void setTitle(String title, boolean finish) {
		titleText.setText(title);
		if (finish)
			leftLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) getContext()).finish();
				}
			});
	}

	/**
	 * Sets only the text; unlike CommonActionBar's one-argument setTitle, it attaches no back
	 * listener.
	 */
	public void setTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * Shows the refresh image and sets its icon and listener; calling it again replaces both.
	 */
	public void setRefreshButton(int resId, OnClickListener listener) {
		refreshImage.setVisibility(View.VISIBLE);
		refreshImage.setImageResource(resId);
		refreshImage.setOnClickListener(listener);
	}

	/**
	 * Takes a resolved color int and, unlike setRightColor, does not make the text visible.
	 */
	public void setRingtTextColor(int color) {
		rightText.setTextColor(color);
	}

	public void setTitle(String title, OnClickListener listener) {
		titleText.setText(title);
		leftLayout.setOnClickListener(listener);
	}

	/**
	 * The listener goes on both rightText and rightLayout. Only the text is made visible, so it
	 * stays hidden while rightLayout is GONE.
	 */
	public void setRightText(String text, OnClickListener listener) {
		rightText.setText(text);
		rightText.setOnClickListener(listener);
		rightLayout.setOnClickListener(listener);
		rightText.setVisibility(View.VISIBLE);
	}

	public void setRightColor(int color) {
		rightText.setTextColor(color);
		rightText.setVisibility(View.VISIBLE);
	}

	/**
	 * Toggles enabled, clickable and focusable on the text and its layout together. It then
	 * recolors the text to black or light gray, discarding any color set earlier.
	 */
	public void setRigthTextIsClickable(boolean isOrNot) {
		rightText.setEnabled(isOrNot);
		rightText.setClickable(isOrNot);
		rightText.setFocusable(isOrNot);

		rightLayout.setEnabled(isOrNot);
		rightLayout.setClickable(isOrNot);
		rightLayout.setFocusable(isOrNot);
		if (isOrNot) {
			rightText.setTextColor(getContext().getResources().getColor(R.color.setting_text_color_black));
		} else {
			rightText.setTextColor(getContext().getResources().getColor(R.color.text_gray_light));
		}

	}

	/**
	 * Expects a color resource id, which is resolved here, not a color int.
	 */
	public void setRigthTextColor(int res) {
		rightText.setTextColor(getContext().getResources().getColor(res));
	}

	public void setRigthTextIsVisible(boolean isOrNot) {
		if (!isOrNot) {
			rightText.setVisibility(View.GONE);
		} else {
			rightText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the listener on leftText only; leftLayout keeps the listener from setTitle or
	 * setLeftImage.
	 */
	public void setLeftText(String text, OnClickListener listener) {
		leftText.setText(text);
		leftText.setVisibility(View.VISIBLE);
		leftText.setOnClickListener(listener);
	}

	public void setLeftText(String text) {
		leftText.setText(text);
		leftText.setVisibility(View.VISIBLE);
	}

	public void setLefextColor(int id) {
		leftText.setTextColor(getContext().getResources().getColor(id));
	}

	/**
	 * Hides the entire left area, including the back image and the left text.
	 */
	public void hideBackButton() {
		leftLayout.setVisibility(View.GONE);
	}

	public void setRigthBtn(int resId, OnClickListener listener) {
		rightLayout.setVisibility(View.VISIBLE);
		rightButtonImage.setImageResource(resId);
		rightButtonImage.setOnClickListener(listener);
		rightLayout.setOnClickListener(listener);
	}

	/**
	 * The rotate animation uses a linear interpolator for constant speed, and its end callback
	 * clears the animation from the image.
	 */
	public void setRigthBtnRotating() {
		Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
		operatingAnim.setInterpolator(new LinearInterpolator());
		if (operatingAnim != null) {
			rightButtonImage.startAnimation(operatingAnim);
		}

		operatingAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rightButtonImage.clearAnimation();
			}

		});
	}

	/**
	 * Shows the image without changing listeners, so any listener from earlier calls remains.
	 */
	public void setRigthBtn(int resId) {
		rightLayout.setVisibility(View.VISIBLE);
		rightButtonImage.setImageResource(resId);

	}

	/**
	 * Prepares the button hidden; setRigthBtnIsVisible(true) shows it later. The listener is
	 * attached to rightLayout only.
	 */
	public void setRigthBtnFirstInvisible(int resId, OnClickListener listener) {
		rightLayout.setVisibility(View.GONE);
		rightButtonImage.setImageResource(resId);
		rightLayout.setOnClickListener(listener);
	}

	public void setRigthBtnIsVisible(boolean isOrNot) {
		if (!isOrNot) {
			rightLayout.setVisibility(View.GONE);
		} else {
			rightLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftBtnIsVisible(boolean isOrNot) {
		if (!isOrNot) {
			leftLayout.setVisibility(View.GONE);
		} else {
			leftLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles both the layout and the image because setRigthBtn gives each the same listener.
	 */
	public void setRigthBtnIsClickable(boolean isOrNot) {
		rightLayout.setEnabled(isOrNot);
		rightLayout.setClickable(isOrNot);
		rightLayout.setFocusable(isOrNot);
		rightButtonImage.setEnabled(isOrNot);
		rightButtonImage.setClickable(isOrNot);
		rightButtonImage.setFocusable(isOrNot);
	}

	/**
	 * All three presets set the title to 14 dp. MR adds the right text at 12.667 dp and LM the
	 * left text at 12.46 dp.
	 */
	public void setCommonActionBarTextSizeMR() {
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.667f);
	}

	public void setCommonActionBarTextSizeLM() {
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.46f);
	}

	public void setCommonActionBarTextSizeM() {
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	}

	/**
	 * Applies nothing unless both listeners are non-null. The right icon goes into the button's
	 * background, so an image set through setRigthBtn still draws over it.
	 */
	public void setUserInfoCommonActionBar(OnClickListener clickListener, OnClickListener rightListener) {
		if (clickListener != null && rightListener != null) {
			backImage.setImageDrawable(getResources().getDrawable(R.drawable.userleft));
			backImage.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.VISIBLE);
			rightButtonImage.setBackground(getResources().getDrawable(R.drawable.userright));
			rightButtonImage.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
			leftLayout.setOnClickListener(clickListener);
			rightLayout.setOnClickListener(rightListener);
		}
	}

	public void setUserInfoCommonActionBarTitle(Drawable maleDrawable, String name) {
		// Bounds must be set before setCompoundDrawables, which draws only within them, so the
		// minimum size is used. Passing null removes the right-side icon.
		if (maleDrawable != null) {
			maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(), maleDrawable.getMinimumHeight());
		}
		titleText.setText(name);
		titleText.setCompoundDrawables(null, null, maleDrawable, null);
	}

	/**
	 * Replaces any left listener set by setTitle, including the finish listener.
	 */
	public void setLeftImage(int resId, OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
		backImage.setImageResource(resId);
	}
}
