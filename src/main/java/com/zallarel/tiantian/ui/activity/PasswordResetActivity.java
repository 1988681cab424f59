/*
 * Lets a user who has verified a phone number choose a new password. The phone arrives as the
 * "phone" extra. The OK button checks that the new password is non-empty and equals the
 * confirmation before resetPassword calls MembersService under a blocking progress dialog. On
 * success the user is marked logged in, the caller gets ACTIVITY_RESULT_EXIT and WelcomeActivity
 * opens. On failure a toast reports the error and the form stays open.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.config.TTConstants;
import com.zallarel.tiantian.service.BusinessException;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.base.AbsBaseActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;

import java.util.Map;

public class PasswordResetActivity extends AbsBaseActivity {

	@Inject
	MembersService mMembersService;

	private ImageView btn_back;
	private Button btn_ok;
	private EditText ett_new_password;
	private EditText ett_re_password;
    private IgProgressDialog mDialog;
	/**
	 * Stays null when the "phone" extra is absent, and is then passed to the service as null.
	 */
	private String mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_reset);
		createView();
		initView();
	}

	private void createView() {
		btn_ok = (Button) findViewById(R.id.btn_ok);
		ett_new_password = (EditText) findViewById(R.id.ett_new_password);
		ett_re_password = (EditText) findViewById(R.id.ett_re_password);
		btn_back = (ImageView) findViewById(R.id.action_bar_button_back);
	}

	private void initView() {
		if (getIntent().getStringExtra("phone") != null) {
			mPhone = getIntent().getStringExtra("phone");
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the new password is tested for emptiness. An empty confirmation fails the
				// equality check instead, so both cases stop before any request.
				if (!ett_new_password.getText().toString().equals("")) {
					if (!ett_new_password.getText().toString()
							.equals(ett_re_password.getText().toString())) {
						Toast.makeText(PasswordResetActivity.this, "新密码和确认不一致", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					Toast.makeText(PasswordResetActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
					return;
				}
				resetPassword();

			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

	}

	private void resetPassword() {
        // The dialog is created on first use and reused for later attempts.
        if (mDialog == null) {
            mDialog = new IgProgressDialog(this);
            mDialog.setMessage(getResources().getString(R.string.logining));
            mDialog.setCancelable(false);
            // Returning true for BACK consumes the key. Together with setCancelable(false), this
            // keeps the dialog from being dismissed while the request runs.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }

            });

        }
        mDialog.show();
	    mMembersService.resetPassword(ett_new_password.getText().toString(), mPhone,
				new CompletionBlock<Map<String, Object>>() {

					@Override
					public void onCompleted(Map<String, Object> result,
							Exception exception) {
						Log.e("ZHANGSAN", result == null ? "" : result.toString());
						// The dialog is dismissed before the result is examined, so it closes on
						// both success and failure.
						if (mDialog != null && mDialog.isShowing()) {
		                    mDialog.dismiss();
		                }
						// Success needs both no exception and a "code" entry equal to 0 in the
						// result map.
						if (exception == null && ((Integer) result.get("code")) == 0) {
							
							
							Preferences.getInstance(
									PasswordResetActivity.this).loggedIn();
							Intent intent = new Intent();
							intent.setClass(PasswordResetActivity.this,
									WelcomeActivity.class);
							// The result is set before finish so the calling activity receives
							// ACTIVITY_RESULT_EXIT when this one closes.
							setResult(TTConstants.ACTIVITY_RESULT_EXIT);
							startActivity(intent);
							finish();
						} else {
							String msg = "密码重置失败";
							// A BusinessException with a message replaces the generic failure
							// text. Any other exception, or a non-zero code, shows the generic
							// text.
							if (exception instanceof BusinessException && exception.getMessage() != null) {
								msg = exception.getMessage();
							}
							Toast.makeText(PasswordResetActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	
	}
}
