/*
 * A compound view of an image with a title, inflated from view_image_button. setData loads the
 * image from a URL asynchronously through Universal Image Loader, using the app-wide
 * TTApplication.options, and sets the title text. initViews must run before setData, and both
 * constructors call it.
 */
package com.zallarel.tiantian.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.utils.LoggerUtil;

public class ImageTextButton extends RelativeLayout {
	private ImageView mImgView;
	private TextView mTxtTitle;

	public ImageTextButton(Context context) {
		super(context);
		initViews();
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_image_button,
				this);
		mImgView = (ImageView) findViewById(R.id.iv_img);
		mTxtTitle = (TextView) findViewById(R.id.tv_img_title);
	}

	public void setData(String url, String title) {
		LoggerUtil.i("View", "ImageTextButton setData  url:" + url
				+ " title: " + title);
		ImageLoader.getInstance().displayImage(url, mImgView,
				TTApplication.options);
		mTxtTitle.setText(title);
	}

	/**
	 * Colours only the title view's background and leaves the image untouched.
	 */
	public void setTitleBackColor(int color) {
		mTxtTitle.setBackgroundColor(color);
	}
}
