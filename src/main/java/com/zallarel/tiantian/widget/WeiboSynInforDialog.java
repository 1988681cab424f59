/*
 * Shows a centered, square info dialog whose text comes from the shared-preferences key
 * "weiboinfor". When that value is empty, it falls back to a string resource and shows the title.
 * The constructor inflates the layout, makes a tap on the root layout dismiss the dialog, finds
 * the two text views and then calls setShareDialog, which relies on those views already being
 * found.
 */
package com.zallarel.tiantian.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import unnamed.ScreenUtils;
import unnamed.SharedPrefsHelper;

public class WeiboSynInforDialog extends Dialog {

	private TextView content;
	private TextView title;
	private LinearLayout all;
	
	public WeiboSynInforDialog(Context context) {
		super(context, R.style.syncDialog);
		setContentView(R.layout.dialog_wbsync_info);
		all = (LinearLayout) findViewById(R.id.alllayout);
		all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		content = (TextView)findViewById(R.id.wbsync_info_content);
		title = (TextView)findViewById(R.id.wbsync_info_title);
		
		setShareDialog(context);
	}

	private void setShareDialog(Context context) {
		// The context is cast to Activity here and below, so constructing the dialog with a
		// non-Activity context throws ClassCastException.
		setOwnerActivity((Activity)context);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);

		// Both sides use the screen width, which gives a square window at 80% of it; a
		// 1080-pixel-wide screen gives 864 by 864.
		lp.width = (int) (ScreenUtils.getScreenWidth((Activity)context) * 0.8);
		lp.height = (int) (ScreenUtils.getScreenWidth((Activity)context) * 0.8);
		dialogWindow.setAttributes(lp);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		String infor = SharedPrefsHelper.getInstance().getString("weiboinfor");
		if(TextUtils.isEmpty(infor)){
			title.setVisibility(View.VISIBLE);
			content.setText(getContext().getResources().getString(R.string.weibo_sync_content));
		}else{
			title.setVisibility(View.GONE);
			content.setText(infor);
		}
	}

}
