/*
 * Shows a cancelable dialog with one square image, loaded from a URL through the ImageLoader
 * singleton with the app-wide TTApplication.options. Tapping the outer layout dismisses the
 * dialog.
 */
package com.zallarel.tiantian.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;

/**
 * 显示头像的dialog
 * 
 * 
 */
public class ShowHeadViewDialog extends Dialog {

	private ImageView headImageView;
	private LinearLayout allRelativeLayout; 
	private int dialogWidth;

	public ShowHeadViewDialog(Context context,String headUrl,int width) {
		super(context, R.style.headDialog);
		
		// dialogWidth holds the caller's width and is used only to size the image below.
		dialogWidth = width;		
		
		setContentView(R.layout.view_show_head_dialog); 
		
		headImageView = (ImageView)findViewById(R.id.headimg); 
		allRelativeLayout = (LinearLayout) findViewById(R.id.alldialog);
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		ViewGroup.LayoutParams headViewLP;		
		// width is used in pixels for both sides, so passing 600 makes the image view 600 by 600.
		headViewLP = new LinearLayout.LayoutParams(dialogWidth, dialogWidth);
		headImageView.setLayoutParams(headViewLP);
		
		ImageLoader.getInstance().displayImage(headUrl, headImageView, TTApplication.options);
		
		allRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	 
}
