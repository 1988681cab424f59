/*
 * Handles the sign-in screen. Credentials go to a LoginTask, and on success the returned user is
 * stored in the application and in the persisted login status, then the screen closes and
 * announces the login. The same click handler routes to registration or password recovery through
 * PhoneValidateActivity. A broadcast receiver lets other screens close this one once a login has
 * succeeded.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.task.LoginTask;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.MyStatus;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.base.AbsBaseActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;
import unnamed.BroadcastUtils;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.utils.ToastUtil;

public class LoginActivity extends AbsBaseActivity implements
		View.OnClickListener {
	private static final String TAG = "LoginActivity";
	private IgImageView iv_login_avatar;
	private EditText mUserName;
	private EditText mPassword;
	/**
	 * Injected by the dependency-injection framework before onCreate reads it.
	 */
	@Inject
	Me mMe;
	@Inject
	MembersService mMembersService;
	IgProgressDialog mDialog;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			finish();
			break;
		case R.id.login_button:
			// Only an empty password is rejected here; the username is sent as typed.
			if (mPassword.getText().toString().equals("")) {
				new IgDialogBuilder(LoginActivity.this)
						.setMessage("密码未填写，登录失败")
						.setNeutralButton(R.string.dismiss,null).create().show();
			} else {
				loginTask();
			}

			break;
		case R.id.forgot_password_link:
			Intent forgotPasswordIntent = new Intent();
			forgotPasswordIntent.setClass(LoginActivity.this, PhoneValidateActivity.class);
			// "from" tells PhoneValidateActivity which flow started it: 1 for password recovery, 0
			// for registration below.
			forgotPasswordIntent.putExtra("from", 1);
			startActivity(forgotPasswordIntent);
			break;
		case R.id.regist_button:
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, PhoneValidateActivity.class);
			intent.putExtra("from", 0);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void loginTask() {
		LoginTask loginTask = new LoginTask(mUserName.getText().toString(),
				mPassword.getText().toString());
		// The response is parsed into UserInfo, which onSuccess receives.
		loginTask.setBeanClass(UserInfo.class);
		loginTask
				.setCallBack(new IHttpResponseHandler<UserInfo>() {

					@Override
					public void onSuccess(final int statusCode, final UserInfo result) {

						// The user's fields are copied into MyStatus and saved, so a later login
						// screen can show the avatar, and Preferences then records the logged-in
						// state. All of this happens before onUserLogin, so receivers of the
						// broadcast see the new user.
						TTApplication.getInstance().setUserInfo(result);

						LoggerUtil.i(TAG, "onSuccess  result:" + result);
						MyStatus status = mMe.getStatus();
						status.setCurrentLoginMemberId(result.getId());
						status.setCurrentLoginMemberName(result
								.getLogin_name());
						status.setCurrentLoginMemberAvatar(result
								.getAvatar());

						status.setCurrentLoginMemberIsBig(result
								.isIs_big_share());
						status.save();
						Preferences.getInstance(LoginActivity.this)
								.loggedIn();
						onUserLogin();
					}

					private void onUserLogin() {

						TTUtils.activateTab(LoginActivity.this,
								R.id.tab_bar_button_feed, false);
						// finish only schedules destruction, so this activity is still a valid
						// context for the broadcast that follows.
						LoginActivity.this.finish();
						BroadcastUtils.sendBroadCast(
								LoginActivity.this,
								"user_login_success");
					}

					@Override
					public void onStart() {
						// onStart and onFinish bracket the request with a progress dialog.
						showProgreessDialog("请稍后");
					}

					@Override
					public void onFinish() {
						dismissProgressDialog();
					}

					@Override
					public void onError(final int statusCode, final String error) {
						// The error text is shown as a toast, and the screen stays open for
						// another attempt.
						ToastUtil.showMessage(mContext, error);
					}

				});
		loginTask.doGet(this);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mUserName = (EditText) findViewById(R.id.username);
		mPassword = (EditText) findViewById(R.id.password);
		findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.regist_button).setOnClickListener(this);
		findViewById(R.id.forgot_password_link).setOnClickListener(this);
		MyStatus status = mMe.getStatus();

		iv_login_avatar = (IgImageView) findViewById(R.id.iv_login_avatar);

		// Shows the avatar from the last saved login, if one was stored.
		if (status.getCurrentLoginMemberAvatar() != null) {
			iv_login_avatar.setUrl(status
					.getCurrentLoginMemberAvatar());

		}

		// Closes this screen when a login succeeds through another screen that sends this action.
		IntentFilter iFilter = new IntentFilter("com.zallarel.tiantian.LOGIN_SUCCESSED");
		BroadcastUtils.registerOwnReceiver(this, mReceiver, iFilter);

		
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			LoginActivity.this.finish();

		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing is dismissed before the window goes away.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		unregisterReceiver(mReceiver);
	}
}
