/*
 * Verifies a phone number in two steps before registration or password reset. The next button asks
 * MembersService to send a code for the entered number and starts a 60-second countdown that keeps
 * the button locked. A code-0 reply freezes the phone field and reveals the code-entry sections.
 * The OK button submits the number and code. A code-0 reply forwards the number as the "phone"
 * extra to RegisterActivity or PasswordResetActivity, depending on the "from" extra. Service
 * failures are shown in a dialog built by showError.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.base.AbsBaseActivity;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;

import java.util.Map;

public class PhoneValidateActivity extends AbsBaseActivity{

	@Inject
	MembersService mMembersService;
	
	private EditText ett_phone;
	private EditText ett_validate;
	private Button btn_next;
	private Button btn_ok;
	private TimeCountDown timer;
	private IgProgressDialog dialog;
	private ImageView btn_back;
	private LinearLayout ll1;
	private LinearLayout ll2;
	/**
	 * A value of 0 leads to RegisterActivity and 1 to PasswordResetActivity after verification;
	 * any other value makes a successful verification do nothing.
	 */
	private int mFrom = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_validate);
		createView();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks, which would otherwise keep updating the button after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * The exception's message is shown as is. The neutral button has no listener, so it only
	 * closes the dialog.
	 */
	private void showError(Exception exception) {
		new IgDialogBuilder(PhoneValidateActivity.this)
		.setMessage(exception.getMessage())
		.setNeutralButton(R.string.dismiss, null)
		.create()
		.show();
	}
	
	private void createView() {
		ett_phone = (EditText) findViewById(R.id.ett_phone);
		ett_validate = (EditText) findViewById(R.id.ett_validate);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_back = (ImageView) findViewById(R.id.action_bar_button_back);
		ll1 = (LinearLayout) findViewById(R.id.ll_validate1);
		ll2 = (LinearLayout) findViewById(R.id.ll_validate2);
	}
	
	private void initView() {
		btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
		    
		});
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(ett_phone.getText().toString())) {
					new IgDialogBuilder(PhoneValidateActivity.this)
					.setMessage("手机号未填写")
					.setNeutralButton(R.string.dismiss, null)
					.create()
					.show();
				} else {
					getValidateCode();// 生成验证码
					// The timer starts at once, before the server replies, so the button is locked
					// from the first click. 60000 ms with 1000 ms ticks gives about sixty label
					// updates.
					btn_next.setBackground(getResources().getDrawable(R.drawable.bg_button_gray));
					timer = new TimeCountDown(60000, 1000);
					timer.start();// 开始计时
				}
				
		}});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendValidateCode();
				
			}
		});
		
		mFrom = getIntent().getIntExtra("from", 0);
	}
	
	
	private void getValidateCode() {
		// Reuses whatever dialog the field holds; sendValidateCode replaces the field with its own
		// dialog each time it runs.
		if (dialog == null) {
			dialog = new IgProgressDialog(this);
			dialog.setMessage("获取验证码。。");
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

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
		dialog.show();
		
		mMembersService.getValidateCode(ett_phone.getText().toString(), mFrom, new CompletionBlock<Map<String,Object>>() {
			
			@Override
			public void onCompleted(Map<String,Object> result, Exception exception) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
				
				if (exception == null) {
					// A non-zero code with no exception changes nothing here, and the countdown
					// keeps running.
					if ((Integer) result.get("code") == 0) {
						// Making the phone field unfocusable stops edits once a code has been
						// sent, so sendValidateCode submits the code for the same number.
						ett_phone.setFocusableInTouchMode(false);
						ett_phone.setFocusable(false);
						ll1.setVisibility(View.VISIBLE);
						ll2.setVisibility(View.VISIBLE);
					}
				} else {
					if (exception != null) {
						
						showError(exception);
						if (timer != null) {
							timer.cancel();
							// cancel does not call onFinish, so it is called directly to re-enable
							// the button and show the resend label right away.
							timer.onFinish();
						}
					}
				}
				
			}
		});
	}
	
	private void sendValidateCode() {
		dialog = new IgProgressDialog(this);
		dialog.setMessage("验证中...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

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
		dialog.show();
		// Both values are read from the fields as they are; an empty code is sent to the service
		// without a local check.
		mMembersService.sendValidateCode(ett_phone.getText().toString(), ett_validate.getText().toString(), new CompletionBlock<Map<String, Object>>() {

			@Override
			public void onCompleted(Map<String, Object> result, Exception exception) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
				
				if (exception == null ) {
					if ((Integer) result.get("code") == 0) {
						if (mFrom == 0) {
							Intent intent = new Intent();
							intent.setClass(PhoneValidateActivity.this, RegisterActivity.class);
							intent.putExtra("phone", ett_phone.getText().toString());
							startActivity(intent);
							// finish removes this screen, so going back from the next screen does
							// not return to verification.
							finish();
						} else if (mFrom == 1) {
							Intent intent = new Intent();
							intent.setClass(PhoneValidateActivity.this, PasswordResetActivity.class);
							intent.putExtra("phone", ett_phone.getText().toString());
							startActivity(intent);
							finish();
						}
						
					}
				} else {
					if (exception != null) {
						showError(exception);
					}
				}
				
			}
		});
	}
	
	private class TimeCountDown extends CountDownTimer{

		public TimeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_next.setClickable(true);
			btn_next.setText("重新发送");
			btn_next.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
		}

		@Override
		public void onTick(long secondsUntilFinished) {
			// Clickability is disabled again on every tick, so the button stays locked until
			// onFinish runs.
			btn_next.setClickable(false);
			btn_next.setText("重新发送(" + secondsUntilFinished / 1000  +")" );
		}
	}
}
