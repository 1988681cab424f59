/*
 * Verifies a phone number by SMS code before either registration or password reset. Tapping the
 * get-code button posts GetVerifyCodeTask and starts a 60-second ResendCountDownTimer that locks
 * the button and shows the remaining seconds. A successful response locks the phone field and
 * reveals the code-entry rows. Tapping next posts CheckMobileTask with the phone and code; on
 * success it forwards the phone to RegisterActivity or PasswordResetActivity, chosen by the "from"
 * extra, then finishes. Each request builds a fresh blocking LoadingDialog held in one shared
 * field, and error callbacks dismiss it and show a toast.
 */
package com.zallarel.tiantian.newui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;

import com.zallarel.tiantian.ui.widget.AlertDialogBuilder;
import com.zallarel.tiantian.http.task.login.CheckMobileTask;
import com.zallarel.tiantian.http.task.login.GetVerifyCodeTask;
import unnamed.LoadingDialog;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.BaseInfor;
import unnamed.ToastUtils;

public class PhoneValidateActivity extends BaseActivity {

	private EditText phoneEdit;
	private EditText validateCodeEdit;

	private Button getCodeButton;
	private Button nextButton;
	/**
	 * Replaced by each request; callbacks dismiss whichever dialog the field holds at that moment.
	 */
	private LoadingDialog progressDialog;

	/**
	 * Rows for entering the code, made visible once the code request succeeds.
	 */
	private LinearLayout validateLayout1;
	private LinearLayout validateLayout2;

	/**
	 * Holds the most recent timer; the error callback and onDestroy cancel it through this field.
	 */
	private ResendCountDownTimer countDownTimer;

	private CommonActionBar actionBar;

	/**
	 * 0 leads to RegisterActivity and 1 to PasswordResetActivity after a successful check; any
	 * other value leaves the user on this screen.
	 */
	private int fromSource = 0;// 来源标志,由哪个Activity跳转过来

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_validate);

		initViews();
		bindListeners();
	}

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.ett_phone);
		validateCodeEdit = (EditText) findViewById(R.id.ett_validate);
		getCodeButton = (Button) findViewById(R.id.btn_next);
		nextButton = (Button) findViewById(R.id.btn_ok);
		validateLayout1 = (LinearLayout) findViewById(R.id.ll_validate1);
		validateLayout2 = (LinearLayout) findViewById(R.id.ll_validate2);

		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("手机验证");
		actionBar.setCommonActionBarTextSizeM();
	}

	private void bindListeners() {
		getCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only emptiness is checked here; any non-empty text is sent as is.
				if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
					new AlertDialogBuilder(PhoneValidateActivity.this)
							.setMessage("手机号未填写")
							.setNeutralButton(R.string.dismiss, null)
							.create().show();
				} else {
					// The timer starts at once, without waiting for the response; if the request
					// fails, the error callback cancels and resets it.
					requestValidateCode();
					getCodeButton
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.bg_button_gray));
					// 60000 ms in total with a 1000 ms tick, giving a countdown of about 60
					// seconds.
					countDownTimer = new ResendCountDownTimer(60000, 1000);
					countDownTimer.start();
				}
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkValidateCode();
			}
		});
		
		// Defaults to 0 when the extra is absent; it is set before any click can read it.
		fromSource = getIntent().getIntExtra("from", 0);
	}

	private void requestValidateCode() {
		progressDialog = new LoadingDialog(this);
		progressDialog.setMessage("获取验证码");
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
		progressDialog.show();

		// fromSource is sent along with the phone number.
		GetVerifyCodeTask getCode = new GetVerifyCodeTask(
				phoneEdit.getText().toString() , fromSource);

		getCode.setBeanClass(BaseInfor.class);
		getCode.setCallBack(new IHttpResponseHandler<BaseInfor>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, BaseInfor result) {
				if (!isFinishing()) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					// A null result or a non-zero code leaves the layout unchanged, with no
					// message shown.
					if (result != null && result.getCode() == 0) {
						// Making the field non-focusable keeps the number fixed once a code has
						// been sent to it.
						phoneEdit.setFocusableInTouchMode(false);
						phoneEdit.setFocusable(false);

						validateLayout1.setVisibility(View.VISIBLE);
						validateLayout2.setVisibility(View.VISIBLE);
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
					if (countDownTimer != null) {
						// cancel stops further ticks, and calling onFinish directly makes the
						// button clickable again at once, with the resend text and blue
						// background.
						countDownTimer.cancel();
						countDownTimer.onFinish();
					}
					if (-1 == statusCode) {
						ToastUtils.showMessage(PhoneValidateActivity.this,
								"网络不稳定，请稍后再试！");
					} else {
						ToastUtils.showMessage(PhoneValidateActivity.this, ""
								+ error);
					}
				}
			}
		});
		getCode.doPost(this);
	}

	private void checkValidateCode() {
		progressDialog = new LoadingDialog(this);
		progressDialog.setMessage("验证中,请稍候.");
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
		progressDialog.show();

		// Sends whatever is in both fields; the code field is not checked for emptiness here.
		CheckMobileTask checkCode = new CheckMobileTask(
				phoneEdit.getText().toString(), validateCodeEdit.getText()
						.toString());

		checkCode.setBeanClass(BaseInfor.class);
		checkCode.setCallBack(new IHttpResponseHandler<BaseInfor>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, BaseInfor result) {
				if (!isFinishing()) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					if (result != null && result.getCode() == 0) {
						// The phone is forwarded under "phone", the key PasswordResetActivity
						// reads.
						if (fromSource == 0) {
							Intent intent = new Intent();
							intent.setClass(PhoneValidateActivity.this,
									RegisterActivity.class);
							intent.putExtra("phone", phoneEdit.getText()
									.toString());
							startActivity(intent);
							finish();
						} else if (fromSource == 1) {
							Intent intent = new Intent();
							intent.setClass(PhoneValidateActivity.this,
									PasswordResetActivity.class);
							intent.putExtra("phone", phoneEdit.getText()
									.toString());
							startActivity(intent);
							finish();
						}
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

					if (-1 == statusCode) {
						ToastUtils.showMessage(PhoneValidateActivity.this,
								"网络不稳定，请稍后再试！");
					} else {
						ToastUtils.showMessage(PhoneValidateActivity.this, ""
								+ error);
					}
				}
			}
		});
		checkCode.doPost(this);
	}

	/**
	 * Cancels the pending timer so its callbacks do not touch the button after the activity is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Each tick disables the get-code button and shows the whole seconds left; finishing
	 * re-enables it.
	 */
	class ResendCountDownTimer extends CountDownTimer {
		/**
		 * 
		 * @param millisInFuture
		 *            毫秒数
		 * @param countDownInterval
		 *            间隔
		 */
		public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setClickable(true);
			getCodeButton.setText("重新发送");
			getCodeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_button_blue));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setClickable(false);
			// Integer division truncates; for example, 59400 ms left shows "重新发送(59)".
			getCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}
}
