/*
 * A view with an image loaded from a URL and a title. When showIsOver(true) is called it pads its
 * outer layout 8 px at the top and right, and showIsOver(false) removes that padding.
 */
package com.zallarel.tiantian.views.publishphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.utils.LoggerUtil;

public class ImageTextButton extends RelativeLayout{

	private ImageView imageView;
	private TextView titleView;
	private RelativeLayout outLayout;
	public ImageTextButton(Context context) {
		super(context);
		initViews();
	}
	
	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews(){
		LayoutInflater factory = LayoutInflater.from(getContext());
		factory.inflate(R.layout.view_image_button2, this);	
		imageView=(ImageView)findViewById(R.id.iv_img);
		titleView=(TextView)findViewById(R.id.tv_img_title);
		outLayout=(RelativeLayout)findViewById(R.id.outLayout);
	}
	
	public void setData(String url, String title){
		LoggerUtil.i("View", "ImageTextButton setData  url:" + url
				+ " title: " + title);
		// Loading is asynchronous through the shared ImageLoader instance with the application's
		// display options; the title is set at once.
		ImageLoader.getInstance().displayImage(url, imageView, TTApplication.notShowImageOptions);
		titleView.setText(title);
	}

	public void setTitleBackColor(int color) {
		titleView.setBackgroundColor(color);
	}
	
	public void showIsOver(boolean is){
		if(is){
			outLayout.setPadding(0, 8, 8, 0);
		}else{
			outLayout.setPadding(0, 0, 0, 0);
		}
	}

}
