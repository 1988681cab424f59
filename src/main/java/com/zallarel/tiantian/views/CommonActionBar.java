/*
 * A custom title bar. It inflates action_bar_common and caches its left area, back image, title,
 * left and right text, and right image button, and callers configure it only through the setters.
 * The left and right LinearLayouts are the main tap targets. Several setters attach one listener
 * to both a child and its enclosing layout, so a tap on either fires it. Right-side visibility
 * setters act either on rightText alone or on the whole rightLayout, so hiding one does not hide
 * the other.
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

public class CommonActionBar extends RelativeLayout {
	private LinearLayout rightLayout;
	private LinearLayout leftLayout;
	private ImageView backImage;
	private TextView titleText;
	private TextView rightText;
	private TextView leftText;
	private ImageView rightButtonImage;

	public CommonActionBar(Context context) {
		super(context);
		initViews();
	}

	public CommonActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.action_bar_common, this);
		leftLayout = (LinearLayout) findViewById(R.id.leftlayout);
		rightLayout = (LinearLayout) findViewById(R.id.rightlayout);
		backImage = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		rightText = (TextView) findViewById(R.id.tv_right);
		leftText = (TextView) findViewById(R.id.tv_left);
		rightButtonImage = (ImageView) findViewById(R.id.btn_right);
	}

	/**
	 * Makes the left area finish the host, so the Context must be an Activity or the cast fails on
	 * tap. A later setTitle(title, listener) or setLeftImage replaces this listener.
	 */
	public void setTitle(String title) {
		titleText.setText(title);
		leftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}
	/**
	 * Takes a resolved color int and leaves visibility alone, unlike setRightColor, which also
	 * shows the text.
	 */
	public void setRingtTextColor(int color ) {
		rightText.setTextColor(color);
	}

	public void setTitle(String title, OnClickListener listener) {
		titleText.setText(title);
		leftLayout.setOnClickListener(listener);
	}
	
    /**
     * Shows rightText but leaves rightLayout's visibility unchanged, so the text stays hidden
     * while the layout is GONE.
     */
    public void setRightText(String text, OnClickListener listener) {
        rightText.setText(text);
        rightText.setOnClickListener(listener);
        rightLayout.setOnClickListener(listener);
        rightText.setVisibility(View.VISIBLE);
    }
    /**
     * The size is interpreted in dp, so it ignores the user's font-scale setting.
     */
    public void setRightTextSize(float size){
    	rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
	public void setRightColor(int color) {
		rightText.setTextColor(color);
		rightText.setVisibility(View.VISIBLE);
	}
    /**
     * Disabling turns off both the text and the layout and grays the text. Enabling restores the
     * black setting color, overwriting any color set earlier.
     */
    public void setRigthTextIsClickable(boolean isOrNot) {
    	rightText.setEnabled(isOrNot);
    	rightText.setClickable(isOrNot);
    	rightText.setFocusable(isOrNot);
    	
		rightLayout.setEnabled(isOrNot);
		rightLayout.setClickable(isOrNot);
		rightLayout.setFocusable(isOrNot);
		if(isOrNot) {
			rightText.setTextColor(getContext().getResources().getColor(R.color.setting_text_color_black));
		} else {
			rightText.setTextColor(getContext().getResources().getColor(R.color.text_gray_light));
		}
		
    }

    /**
     * Takes a color resource id and resolves it here, whereas setRingtTextColor expects an already
     * resolved color int.
     */
    public void setRigthTextColor(int res) {
		rightText.setTextColor(getContext().getResources().getColor(res));
	}
    
    public void setRigthTextIsVisible(boolean isOrNot) {
    	if(!isOrNot) {
    		rightText.setVisibility(View.GONE);
    	} else {
    		rightText.setVisibility(View.VISIBLE);
    	}
	}
	
    /**
     * The listener goes on leftText only; leftLayout keeps whatever listener setTitle or
     * setLeftImage gave it.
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
	 * Loads R.anim.rotate with a linear interpolator so the spin runs at constant speed. When the
	 * animation ends, the listener clears it from the image.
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
	
	public void setRigthBtn(int resId) {
		rightLayout.setVisibility(View.VISIBLE);
		rightButtonImage.setImageResource(resId);

	}
	
	/**
	 * Keeps the right area hidden until setRigthBtnIsVisible(true). The listener goes on
	 * rightLayout only, not on the image.
	 */
	public void setRigthBtnFirstInvisible(int resId, OnClickListener listener) {
		rightLayout.setVisibility(View.GONE);
		rightButtonImage.setImageResource(resId);
		rightLayout.setOnClickListener(listener);
	}
	
	public void setRigthBtnIsVisible(boolean isOrNot) {
		if(!isOrNot) {
    		rightLayout.setVisibility(View.GONE);
    	} else {
    		rightLayout.setVisibility(View.VISIBLE);
    	}
	}

	public void setLeftBtnIsVisible(boolean isOrNot) {
		if(!isOrNot) {
			leftLayout.setVisibility(View.GONE);
		} else {
			leftLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both the layout and the image are toggled because setRigthBtn registers the listener on
	 * each.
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
	 * The title is 14 dp in all three size presets. MR also sets the right text to 12.667 dp, and
	 * LM sets the left text to 12.46 dp.
	 */
	public void setCommonActionBarTextSizeMR(){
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
	 * Does nothing unless both listeners are non-null. The right icon is set as the button's
	 * background, not its image, so an image set by setRigthBtn is still drawn on top.
	 */
	public void setUserInfoCommonActionBar(OnClickListener clickListener,OnClickListener rightListener){
		if(clickListener != null&&rightListener != null) {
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
	public void setUserInfoCommonActionBarTitle(Drawable maleDrawable,String name){
		if(maleDrawable != null)
		{
			// setCompoundDrawables draws only within the drawable's bounds, so the bounds are set
			// to its minimum size first. A null drawable clears the right-side icon.
			maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(), maleDrawable.getMinimumHeight());
		}
		titleText.setText(name);
		titleText.setCompoundDrawables(null, null, maleDrawable, null);
	}
	public void setLeftImage(int resId, OnClickListener listener){
		leftLayout.setOnClickListener(listener);
		backImage.setImageResource(resId);
	}
}
