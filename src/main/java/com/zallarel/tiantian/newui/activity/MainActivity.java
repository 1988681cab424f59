/*
 * Acts as the start screen and sets no layout. onCreate runs an update check. A null response, an
 * ignored version, statuses 1 to 3 or any button on the update dialog lead to goToNextPage.
 * First-time users go to the guide. Other users go through checkLogin, which needs a session, a
 * cached "user_info" file and a successful MemberFriendsRequest to reach HomePageActivity; any
 * failure goes to WelcomeActivity. Each route finishes this activity.
 */
package com.zallarel.tiantian.newui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.ui.activity.WelcomeActivity;
import com.zallarel.tiantian.ui.welcome.GuideActivity;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;

import unnamed.FileUtil;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.AppPreferences;
import unnamed.SharedPrefsHelper;
import com.zallarel.tiantian.config.AppConfig;
import unnamed.Constants;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.MemberFriendsRequest;

// 首页  闪屏Activity
public class MainActivity extends BaseActivity {
	
	private final static int REQUEST_CODE_LOGIN = 100;  // 用户登录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initEmpty();
		checkUmengUpdate();
	}
	
	private void initEmpty() {
	}

	  private void goToNextPage() {
		  // "is_first_login" defaults to true, so a device with no stored value sees the guide;
		  // nothing here sets it to false.
		  if (SharedPrefsHelper.getInstance().getBoolean("is_first_login",true)) {
			Intent guideIntent = new Intent(this, GuideActivity.class);
			startActivity(guideIntent);
			finish();
		  } else {
			  checkLogin();
		  }
	  }
	  
	  private void checkLogin(){
		// The stored token is consulted only when the in-memory user info or AppConfig.token is
		// missing; with both present, the check skips to the file read.
		if (TTApplication.getInstance().getUserInfo() == null
				|| AppConfig.token == null) {
			String token = SharedPrefsHelper.getInstance().getString("token");
			if (TextUtils.isEmpty(token)) {
				startActivity(new Intent(mContext,
						WelcomeActivity.class));
				finish();
				return;
			}
		}
		// Even with a token, the cached user info must be readable, or the user goes to
		// WelcomeActivity.
		UserInfo userInfo = (UserInfo) FileUtil.readFile(mContext,
				"user_info");
		if (userInfo == null) {
			startActivity(new Intent(mContext,
					WelcomeActivity.class));
			finish();
			return;
		}
		// The returned list is not used; only success or error decides where the app goes.
		MemberFriendsRequest task = new MemberFriendsRequest(""+userInfo.getId(),1,1);
		task.setBeanClass(UserInfo.class, BaseHttpTask.TYPE_ARRAY);
		task.setCallBack(new IHttpResponseHandler<List<UserInfo>>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode,
					List<UserInfo> result) {
				startActivity(new Intent(mContext, HomePageActivity.class));
				finish();
			}

			@Override
			public void onError(int statusCode, String error) {
				startActivity(new Intent(mContext,
						WelcomeActivity.class));
				finish();
			}

		});
		task.doPost(mContext);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result closes the app's start screen; any other result routes by the stored
		// login state.
		if(requestCode == REQUEST_CODE_LOGIN) {
			if(resultCode == RESULT_CANCELED)
				finish();
			else
				routeByLoginState();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void routeByLoginState(){
		// 跳转主页
		if (AppPreferences.getInstance(MainActivity.this).isLoggedIn()) {
			Log.d("main","ok loggedin");
			startActivity(new Intent(mContext, HomePageActivity.class));
			finish();
		} else {
			Log.d("main","to welcome");
			Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
			welcomeIntent.putExtra("isok", true);
			startActivity(welcomeIntent);
			finish();
			// Called after finish to suppress the transition animation on the welcome route.
			this.overridePendingTransition(0, 0);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// 检查更新
	private void checkUmengUpdate() {
		LoggerUtil.d(TAG, "initUmengUpdateAgent");
		// The check is limited to Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(true);

		UmengUpdateAgent
				.setDialogListener(new UmengDialogButtonListener() {

					@Override
					public void onClick(int arg0) {
						// Any dialog button continues to the next page.
						goToNextPage();
					}

				});

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				if (updateInfo == null) {
					goToNextPage();
				} else {
					String version = updateInfo.version;

					LoggerUtil.i("version",
							"checkVersion updateInfo:" + updateInfo
									+ "  updateStatus:" + updateStatus
									+ "  version:" + version);

					if (UmengUpdateAgent.isIgnore(MainActivity.this, updateInfo)) {
						goToNextPage();
					} else {

						// Status 0 shows the update dialog, whose buttons continue the flow.
						// Statuses 1 to 3 continue at once. Any other value leaves this screen
						// without a next step.
						switch (updateStatus) {
						case 0: // 有更新
							UmengUpdateAgent.showUpdateDialog(
									MainActivity.this, updateInfo);
							break;

						case 1:
							goToNextPage();
							break;

						case 2:
							goToNextPage();
							break;
						case 3:
							goToNextPage();
							break;
						}
					}
				}
			}

		});

		// The result arrives later through the update listener set above.
		UmengUpdateAgent.forceUpdate(this);
	}

}
