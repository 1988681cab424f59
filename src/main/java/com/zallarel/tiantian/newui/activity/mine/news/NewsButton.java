package com.zallarel.tiantian.newui.activity.mine.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;

public class NewsButton extends LinearLayout {

	private TextView nameView;
	private ImageView redDot;

	public NewsButton(Context context) {
		super(context);
		initViews();
	}

	public NewsButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public NewsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}


	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_news_button, this);
		nameView = (TextView) findViewById(R.id.viewname);
		redDot = (ImageView) findViewById(R.id.meassgered);
	}

	public void setButtonName(String name) {
		nameView.setText(name);
	}

	public void setShowRed(boolean show) {
		if (show) {
			redDot.setVisibility(View.VISIBLE);
		} else {
			redDot.setVisibility(View.INVISIBLE);
		}
	}

	private void playScaleAnimation(ImageView image) {
		Animation mBigAnimation = AnimationUtils.loadAnimation(
				getContext(), R.anim.scalebig1);
		mBigAnimation.setDuration(1000);
		image.startAnimation(mBigAnimation);
	}

	public void setChecked(boolean checked) {
		if (checked) {
			nameView.setTextColor(getContext().getResources().getColor(R.color.color_text_light_blue));
		} else {
			nameView.setTextColor(getContext().getResources().getColor(R.color.setting_text_color_black));
		}
	}
}
