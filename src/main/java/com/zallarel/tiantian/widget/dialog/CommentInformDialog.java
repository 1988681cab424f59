/*
 * Shows a full-width bottom dialog for reporting a comment, with three reason rows and a cancel
 * row. The constructor styles the window, finds the four rows and then wires them up in
 * setOnClickListener. Each reason row posts an InformCommentTask for the given comment id with its
 * own reason code, shows a thanks toast and dismisses. The cancel row only dismisses.
 */
package com.zallarel.tiantian.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.task.comment.InformCommentTask;
import com.zallarel.tiantian.utils.ToastUtil;

/**
 * 举报恶意评论dialog(位于屏幕下方）
 * 
 * 
 */
public class CommentInformDialog extends Dialog {

	private TextView commentinform1;
	private TextView commentinform2;
	private TextView commentinform3; 
	private TextView commentinformCancel;

	public CommentInformDialog(Context context, final String comment_id) {
		super(context, R.style.MyExitDialog);
		
		setContentView(R.layout.view_commentinform_dialog); 
		
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);

		// FILL_PARENT makes the window span the screen width, and WRAP_CONTENT lets its height
		// follow the rows.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		commentinform1 = (TextView) findViewById(R.id.commentinform1);
		commentinform2 = (TextView) findViewById(R.id.commentinform2);
		commentinform3 =(TextView) findViewById(R.id.commentinform3);
		commentinformCancel = (TextView) findViewById(R.id.commentinformcancel);
		
		// Must run after the findViewById calls above, because it attaches listeners to those
		// views.
		setOnClickListener(comment_id,context);
		
	}
	
	
	/**
	 * Reason codes are fixed per row: the first row sends "1", the second "2" and the third "3".
	 * The toast and dismiss follow doPost without checking any result from it.
	 */
	private void setOnClickListener(final String id,final Context context){
		
		commentinformCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		commentinform1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InformCommentTask task = new InformCommentTask(id, "1"); 
				task.doPost(context);
				ToastUtil.showMessage(context, "非常感谢,我们将尽快处理");
				dismiss();
			}
		});
		
		commentinform2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InformCommentTask task = new InformCommentTask(id, "2"); 
				task.doPost(context);
				ToastUtil.showMessage(context, "非常感谢,我们将尽快处理");
				dismiss();
			}
		});
		
		commentinform3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InformCommentTask task = new InformCommentTask(id, "3"); 
				task.doPost(context);
				ToastUtil.showMessage(context, "非常感谢,我们将尽快处理");
				dismiss();
			}
		});
	}
}
