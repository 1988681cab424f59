/*
 * Title bar for the zone screen: a back icon that closes the hosting activity, a share icon, and
 * two text labels filled through setTitleText.
 */
package com.zallarel.tiantian.views.mine;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;

public class MyZoneHeadTitle extends LinearLayout {

	private ImageView backButton;
	private TextView carText;
	private TextView manText;
	private ImageView shareButton;

	public MyZoneHeadTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MyZoneHeadTitle(Context context) {
		super(context);
		initViews();
	}

	/**
	 * 初始化各个Views
	 */
	private void initViews() {
		// Inflating with this as root attaches the layout's children directly, so the findViewById
		// lookups below search that layout.
		LayoutInflater.from(getContext()).inflate(R.layout.view_my_zone_head_title, this);
		backButton = (ImageView) findViewById(R.id.iv_back);
		carText = (TextView) findViewById(R.id.cartext);
		manText = (TextView) findViewById(R.id.mantext);
		shareButton = (ImageView) findViewById(R.id.button_share);

		// Requires the view's Context to be an Activity, because it is cast before finish() is
		// called.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});

		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	public void setTitleText(String carStr, String manStr) {
		// Concatenating with "" shows a null argument as the text "null".
		carText.setText("" + carStr);
		manText.setText("" + manStr);
	}
}
