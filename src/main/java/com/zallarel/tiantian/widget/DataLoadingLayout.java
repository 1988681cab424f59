/*
 * Shows one load state in place of a screen's content: a spinner with a loading text, a failure
 * message, or an empty-data message. It hides itself once the data is shown. The caller switches
 * states with the show methods. Only the failure state makes the text tappable; a tap there
 * switches back to loading and then calls the listener given to setOnReloadClickListener.
 */
package com.zallarel.tiantian.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stands over a screen's content while its data loads: a spinner while loading, a message when
 * the load failed (a tap on it calls the reload listener) or came back empty, and nothing once the
 * data is shown.
 */
public class DataLoadingLayout extends LinearLayout {

	private ProgressBar mProgressBar;
	private TextView mHintText;
	private OnClickListener mReloadListener;

	public DataLoadingLayout(Context context) {
		super(context);
		initView(context);
	}

	public DataLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DataLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		mHintText = new TextView(context);
		mHintText.setGravity(Gravity.CENTER);
		addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mHintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mHintText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no reload listener a tap does nothing and the failed state stays. With one,
				// the loading state is shown first, which makes the hint unclickable while the
				// reload runs.
				if (mReloadListener != null) {
					showDataLoading();
					mReloadListener.onClick(v);
				}
			}
		});
	}

	public void setOnReloadClickListener(OnClickListener listener) {
		mReloadListener = listener;
	}

	public void showDataLoading() {
		// The layout is made visible again here because showDataLoadSuccess hides the whole view.
		setVisibility(VISIBLE);
		mProgressBar.setVisibility(VISIBLE);
		mHintText.setText("正在加载...");
		mHintText.setClickable(false);
	}

	public void showDataLoadSuccess() {
		// Only the outer layout is hidden; the spinner and hint keep their last state until
		// another show call.
		setVisibility(GONE);
	}

	public void showDataLoadFailed(String error) {
		setVisibility(VISIBLE);
		mProgressBar.setVisibility(GONE);
		// A null or empty error falls back to the default failure text, and the reload prompt is
		// always appended.
		mHintText.setText((TextUtils.isEmpty(error) ? "加载失败" : error) + "，点击重新加载");
		// The hint is made clickable only here; each other state turns that off, so its tap
		// handler runs only in the failed state.
		mHintText.setClickable(true);
	}

	public void showDataEmptyView() {
		setVisibility(VISIBLE);
		mProgressBar.setVisibility(GONE);
		mHintText.setText("暂无数据");
		mHintText.setClickable(false);
	}
}
