/*
 * Shows a full-width bottom dialog with three text rows, by default exit, background and cancel,
 * whose labels can be replaced by the constructor's three strings. The constructor only sets
 * labels and colors. No row reacts to taps until setOnClick is called, which makes the cancel row
 * dismiss the dialog and attaches the caller's listeners to the other two rows.
 */
package com.zallarel.tiantian.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallarel.tiantian.R;

/**
 * 退出提示dialog(位于屏幕下方）
 * 
 * 
 */
public class ExitDialog extends Dialog {

	private TextView appexitTextView;
	private TextView appbackgroundTextView; 
	private TextView appcancelTextView;

	public ExitDialog(Context context, String first, String second, String third) {
		super(context, R.style.MyExitDialog);
		
		setContentView(R.layout.view_exit_dialog); 
		
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);

		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		appexitTextView = (TextView) findViewById(R.id.appexit);
		// An empty or null label keeps the layout's text, and every branch for this row sets the
		// color to appexit_red.
		if (!TextUtils.isEmpty(first)) {
			appexitTextView.setText(first);
			if (getContext().getResources().getString(R.string.applogout).equals(first) || getContext().getResources().getString(R.string.appexit).equals(first)) {
				appexitTextView.setTextColor(getContext().getResources().getColor(R.color.appexit_red));
			}else {
				appexitTextView.setTextColor(getContext().getResources().getColor(R.color.appexit_red));
			}
		} else {
			appexitTextView.setTextColor(getContext().getResources().getColor(R.color.appexit_red));
		}
		
		appbackgroundTextView = (TextView) findViewById(R.id.appbackground);
		if (!TextUtils.isEmpty(second)) {
			appbackgroundTextView.setText(second);
			// A replaced second label turns red only when it equals the appexit string; otherwise
			// it keeps the layout's color. With no label, the row gets appcancel_lan.
			if (getContext().getResources().getString(R.string.appexit).equals(second)) {
				appbackgroundTextView.setTextColor(getContext().getResources().getColor(R.color.appexit_red));
			}
			
		} else {
			appbackgroundTextView.setTextColor(getContext().getResources().getColor(R.color.appcancel_lan));
		}

		appcancelTextView = (TextView) findViewById(R.id.appcancel);

		if (!TextUtils.isEmpty(third)) { 
			appcancelTextView.setText(third);
			// The third row gets appcancel_lan whether or not its label is replaced.
			appcancelTextView.setTextColor(getContext().getResources().getColor(R.color.appcancel_lan));
		} else {
			appcancelTextView.setTextColor(getContext().getResources().getColor(R.color.appcancel_lan));
		}
		 
		
	}
	
	
	/**
	 * A null listener leaves its row without a click handler. The first two rows never dismiss the
	 * dialog on their own; the passed listeners decide what happens.
	 */
	public void setOnClick(View.OnClickListener appexit , View.OnClickListener appbackground){
		
		if(null != appcancelTextView){
			appcancelTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
		if(null != appexitTextView && null != appexit){
			appexitTextView.setOnClickListener(appexit);
		}
		
		if(null != appbackgroundTextView && null != appbackground){
			appbackgroundTextView.setOnClickListener(appbackground);
		}
	}
}
