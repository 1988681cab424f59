/*
 * Runs the login screen. The Login action checks for a non-empty account and password, then sends
 * a LoginTask. On success it saves the account, stores the user info on the application, sends the
 * push device ids, opens HomePageActivity and sends a broadcast. A receiver registered in onCreate
 * finishes this screen when its action arrives, and onDestroy unregisters it. The register and
 * forgot-password links both open PhoneValidateActivity, told apart by the "from" extra.
 */
package com.zallarel.tiantian.newui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;

import unnamed.BroadcastUtils;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.AppPreferences;
import unnamed.SharedPrefsHelper;
import unnamed.ToastUtils;
import com.zallarel.tiantian.ui.widget.AlertDialogBuilder;
import unnamed.LoadingDialog;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.task.LoginTask;
import com.zallarel.tiantian.http.task.UpdateDeviceInfoTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	LoadingDialog dialog;
	private CommonActionBar actionBar;
	private EditText usernameInput;
	private EditText passwordInput;
	/**
	 * Holds the account as it was when login was sent; the local of the same name in initViews
	 * shadows it.
	 */
	private String loginNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		initViews();
		
		IntentFilter loginSuccessFilter = new IntentFilter("com.zallarel.tiantian.LOGIN_SUCCESSED");
		// The receiver closes this screen whenever this action is delivered.
		BroadcastUtils.registerOwnReceiver(this, this.loginSuccessReceiver, loginSuccessFilter);
	}
	
	private void initViews() {
		actionBar = (CommonActionBar)this.findViewById(R.id.view_action_bar);
		actionBar.setTitle("天天登录");
		actionBar.setRightText("登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检测数据
				if(TextUtils.isEmpty(usernameInput.getText().toString())) {
					new AlertDialogBuilder(LoginActivity.this)
					.setMessage("帐号未填写，登录失败")
					.setNeutralButton(R.string.settings_disturb_disabled, null)
					.create().show();
				}
				else if(TextUtils.isEmpty(passwordInput.getText().toString())) {
					new AlertDialogBuilder(LoginActivity.this)
					.setMessage("密码未填写，登录失败")
					.setNeutralButton(R.string.settings_disturb_disabled, null)
					.create().show();					
				} else {
					login();
				}
			}
		});
		actionBar.setCommonActionBarTextSizeMR();

		usernameInput = (EditText)this.findViewById(R.id.username);
		// Fills in the last account that logged in successfully, which onSuccess saves under
		// "loginNum".
		String loginNum = SharedPrefsHelper.getInstance().getString("loginNum");
		if(!TextUtils.isEmpty(loginNum))
			usernameInput.setText(loginNum);
		passwordInput = (EditText)this.findViewById(R.id.password);
		this.passwordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
								
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This only changes the Login text's colour at 6 or more characters; the click
				// handler accepts any non-empty password.
				if(s.toString().length()>=6) {
					actionBar
					.setRightColor(getResources().getColor(R.color.color_text_light_blue_login));
				} else {
					actionBar.setRightColor(getResources().getColor(
							R.color.switch_bar_text_color_gray));
				}
			}
		});

		this.findViewById(R.id.regist_button).setOnClickListener(this);
		this.findViewById(R.id.forgot_password_link).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_button:
			Intent registerIntent = new Intent();
			registerIntent.setClass(this, PhoneValidateActivity.class);
			// "from" is 0 for registering and 1 for the forgotten-password flow; both go to the
			// same activity.
			registerIntent.putExtra("from", 0);
			startActivity(registerIntent);
			break;
		case R.id.forgot_password_link:
			Intent intent2 = new Intent();
			intent2.setClass(this, PhoneValidateActivity.class);
			intent2.putExtra("from", 1);
			startActivity(intent2);
			break;
		}
	}

	
	private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
				Intent intent) {
			LoginActivity.this.finish();
		}
	};
	
	/**
	 * The activity finishes before the "user_login_success" broadcast is sent.
	 */
	private void enterHomePage() {
		Intent intent = new Intent(mContext, HomePageActivity.class);
		startActivity(intent);
		finish();
		//发送登录成功广播
		BroadcastUtils.sendBroadCast(this
				, "user_login_success");
	}
	
	private void login() {
		// Read when the request starts, so the value saved on success is the account that was
		// sent, even if the field changes meanwhile.
		loginNum = usernameInput.getText().toString();
		LoginTask task = new LoginTask(usernameInput.getText().toString(), passwordInput.getText().toString());
		task.setBeanClass(UserInfo.class);
		task.setCallBack(new IHttpResponseHandler<UserInfo>() {
			@Override
			public void onStart() {
				// The progress dialog opened here is closed in onFinish.
				showProgreessDialog("请稍后");
			}
			
			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, UserInfo result) {
				
				// The account and user info are stored before the push registration and the home
				// page, which run next.
				SharedPrefsHelper.getInstance().putString("loginNum", loginNum);
				TTApplication.getInstance().setUserInfo(result);
				
				registerPush();
				
				LoggerUtil.i(TAG, "onSuccess  result:" + result);
				enterHomePage();
			}

			@Override
			public void onError(int statusCode, String error) {
				// The server's error text is shown as a toast and the user stays on this screen.
				ToastUtils.showMessage(mContext, error);
			}
		});
		task.doGet(this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		// Pairs with the receiver registration in onCreate.
		unregisterReceiver(this.loginSuccessReceiver);
	}
	
	/**
	 * Sends the push user id, channel id and device token. Its callbacks are empty, so the result
	 * is ignored. It runs with the application context because this activity finishes right after.
	 */
	private void registerPush() {
		UpdateDeviceInfoTask task = new UpdateDeviceInfoTask(
				AppPreferences.getInstance(TTApplication.getInstance())
				.getBDUserId(),
				AppPreferences.getInstance(TTApplication.getInstance())
						.getBDChannelId(),
						TTApplication.getInstance().getDeviceToken());
		task.setCallBack(new IHttpResponseHandler<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				
			}

			@Override
			public void onError(int statusCode, String error) {
				
			}

		});
		task.doGet(TTApplication.getInstance());
	}
	
}
