/*
 * Final step of password recovery: takes a phone number from the "phone" Intent extra, asks for a
 * new password twice, and posts a ResetPassword request. The confirm button validates both fields
 * and only then calls resetPassword. resetPassword shows a blocking progress dialog and sends the
 * phone plus the first field's text. On a success response the activity returns
 * TTConstants.ACTIVITY_RESULT_EXIT to its caller, opens WelcomeActivity and finishes; on error it
 * shows a toast.
 */
package com.zallarel.tiantian.newui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.TTConstants;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.ui.activity.WelcomeActivity;
import com.zallarel.tiantian.views.CommonActionBar;

import unnamed.LoadingDialog;
import com.zallarel.tiantian.http.task.login.ResetPassword;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.BaseInfor;
import unnamed.ToastUtils;

public class PasswordResetActivity extends BaseActivity {

	private EditText newPasswordEdit;
	private EditText rePasswordEdit;

	private CommonActionBar actionBar;
	private Button confirmButton;

	/**
	 * Stays null when the "phone" extra is missing; the value is passed unchanged to
	 * ResetPassword.
	 */
	private String phone;

	/**
	 * Created on the first reset attempt and reused for later attempts.
	 */
	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_password_reset);

		initViews();
		bindListeners();
	}

	private void initViews() {
		confirmButton = (Button) findViewById(R.id.btn_ok);
		newPasswordEdit = (EditText) findViewById(R.id.ett_new_password);
		rePasswordEdit = (EditText) findViewById(R.id.ett_re_password);

		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("找回密码");
		actionBar.setCommonActionBarTextSizeM();
	}

	private void bindListeners() {
		// Read before the click listener is attached, so it is set before any click can reach
		// resetPassword.
		if (getIntent().getStringExtra("phone") != null) {
			phone = getIntent().getStringExtra("phone");
		}
		
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newPassword = newPasswordEdit.getText().toString();
				String rePassword = rePasswordEdit.getText().toString();
				// Checks run in order and stop at the first failure: empty new password, empty
				// confirmation, then mismatch. For example, "abc123" and "abc124" give the
				// mismatch toast and no request is sent.
				if (TextUtils.isEmpty(newPassword)) {
					Toast.makeText(PasswordResetActivity.this, "新密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(rePassword)) {
					Toast.makeText(PasswordResetActivity.this, "确认密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isEmpty(newPassword)
						&& !TextUtils.isEmpty(rePassword)
						&& !newPassword.equals(rePassword)) {
					Toast.makeText(PasswordResetActivity.this, "新密码和确认不一致",
							Toast.LENGTH_SHORT).show();
				} else {
					resetPassword();
				}
			}
		});
	}

	private void resetPassword() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setMessage(getResources().getString(
					R.string.logining));
			// Non-cancelable, and the key listener swallows Back, so the user cannot close the
			// dialog while the request runs; only the callbacks dismiss it.
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
		}
		progressDialog.show();

		// Reads the field again at send time, which matches the confirmation because validation
		// just passed.
		ResetPassword resetTask = new ResetPassword(phone,
				newPasswordEdit.getText().toString());

		resetTask.setBeanClass(BaseInfor.class);
		resetTask.setCallBack(new IHttpResponseHandler<BaseInfor>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, BaseInfor result) {
				// Skips all UI work if the activity is already finishing, since the dialog and
				// navigation would target a closing window.
				if (!isFinishing()) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					// Navigates when the body's code is 0, or else when the HTTP status is 200.
					// Any other success result only closes the dialog, with no message.
					if (result.getCode() == 0) {
						Intent welcomeIntent = new Intent();
						welcomeIntent.setClass(PasswordResetActivity.this, WelcomeActivity.class);
						// The result code is set before finish so the calling activity receives
						// it.
						PasswordResetActivity.this.setResult(TTConstants.ACTIVITY_RESULT_EXIT);
						startActivity(welcomeIntent);
						finish();
					} else if(200 == statusCode) {
						Intent welcomeIntent = new Intent();
						welcomeIntent.setClass(PasswordResetActivity.this, WelcomeActivity.class);
						PasswordResetActivity.this.setResult(TTConstants.ACTIVITY_RESULT_EXIT);
						startActivity(welcomeIntent);
						finish();
					}
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError(int statusCode, String error) {
				if (!isFinishing()) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					// A status of -1 gets a fixed network message. Other errors show the server
					// text, and a null error is shown as "null" through the concatenation.
					if (-1 == statusCode) {
						ToastUtils.showMessage(PasswordResetActivity.this,
								"网络不稳定，请稍后再试！");
					} else {
						ToastUtils.showMessage(PasswordResetActivity.this, ""
								+ error);
					}
				}
			}
		});
		resetTask.doPost(this);
	}

}
