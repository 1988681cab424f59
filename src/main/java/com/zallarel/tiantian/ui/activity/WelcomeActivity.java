/*
 * Serves as the sign-in entry screen. It offers Sina, QQ and WeChat authorisation, phone
 * registration and a plain login screen. QQ and Sina credentials all end in doOpenLogin, with
 * channel 1 for QQ and 2 for Sina, which posts an OpenLoginTask. On success it stores the member
 * in TTApplication, MyStatus and Preferences, then opens either the profile-completion screen for
 * a newly created account or the home page. mReceiver is registered in onCreate and unregistered
 * in onDestroy, and it closes the screen whenever a login-success broadcast arrives. onResume and
 * onPause report the session to MobclickAgent.
 */
package com.zallarel.tiantian.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.UserInfo;
import unnamed.UserNameRepetition;
import com.zallarel.tiantian.http.task.OpenLoginTask;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.MyStatus;
import com.zallarel.tiantian.newui.activity.LoginActivity;
import com.zallarel.tiantian.newui.activity.PhoneValidateActivity;
import com.zallarel.tiantian.service.GlobalDataService;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.base.AbsBaseActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.newui.activity.CompleteUserInfoActivity;
import com.zallarel.tiantian.ui.qq.QQOAuth2WebViewActivity;
import com.zallarel.tiantian.ui.qq.QQUtils;
import com.zallarel.tiantian.ui.sina.SinaAuth;
import com.zallarel.tiantian.config.TTConstants;
import com.zallarel.tiantian.newui.activity.HomePageActivity;
import unnamed.BroadcastUtils;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.utils.ToastUtil;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.utils.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class WelcomeActivity extends AbsBaseActivity implements View.OnClickListener {
	public static final String TAG = "WelcomeActivity";

	@Inject
	private GlobalDataService globalDataService ;
	
	@Inject
	Me mMe;
	
	@Inject
	MembersService mMerberService;
	
	private SinaAuth mSinaAuth = SinaAuth.getInstance();
	public QQAuth mQQAuth;
	private Tencent tencent;

	private IWXAPI api;
	/**
	 * Compared with the value from getWXAppSupportAPI(). A lower value shows a toast and no WeChat
	 * request is sent.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The QQ web-view flow returns a token, openid and appid, and its expiry is passed as "0".
		// The Sina flow passes its "uid" as the openid, null as the appid, and "expires_in" as the
		// last argument.
		if (resultCode == Activity.RESULT_OK && requestCode == TTConstants.REQUEST_QQ_AUTH) {
			Bundle bundle = data.getExtras();
			doOpenLogin(1, bundle.getString("access_token"),
					 bundle.getString("openid"), bundle.getString("appid"),"0");
		} else if(resultCode == Activity.RESULT_OK && requestCode == SinaAuth.REQUEST_CODE){
			Bundle bundle = data.getExtras();
			doOpenLogin(2, bundle.getString("access_token"), bundle.getString("uid"),null, bundle.getString("expires_in"));
		} else if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// A single Intent is shared across the cases; only the register and login buttons use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.toolbar_button_sina:
			mSinaAuth.startAuthorize(WelcomeActivity.this);
			break;
		case R.id.toolbar_button_qq:
			doLoginByQQ();
			break;
		case R.id.toolbar_button_register:
			intent.setClass(WelcomeActivity.this, PhoneValidateActivity.class);
			intent.putExtra("from", 0);
			startActivityForResult(intent, TTConstants.REQUEST_REGISTER);
			break;
		case R.id.toolbar_button_login:
			intent.setClass(WelcomeActivity.this, LoginActivity.class);
			startActivityForResult(intent, TTConstants.REQUEST_LOGIN);
			break;
		case R.id.toolbar_button_wx:
			LoggerUtil.i(TAG, "toolbar_button_wx111");
			// The API object is created on every tap and registered with the same wx_app_id before
			// the auth request is sent with scope "snsapi_userinfo".
			api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wx_app_id));
			if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
				Toast.makeText(this, "你尚未安装最新版微信", Toast.LENGTH_SHORT).show();
			} else {
				api.registerApp(getResources().getString(R.string.wx_app_id));

				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "none";
				api.sendReq(req);
			}
		default:
			break;
		}
	}
	
	private void doLoginByQQ() {
		// The Tencent instance is created lazily on the first QQ tap and reused afterwards.
		if (tencent == null) {
			getTencent(this);
		}
		// Uses SSO through the installed QQ app when possible. Otherwise it opens the OAuth web
		// view, whose result returns through onActivityResult under REQUEST_QQ_AUTH.
		if (isSupportSSOLogin()) {
			// The override only logs. The login itself runs in onComplete, which this listener
			// inherits from BaseUiListener.
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					Log.d(TAG, "doComplete2:" + values.toString());
				}
			};
			tencent.login(this, "all", listener);
		} else {
			startAuthorize();
		}
	}

	public void startAuthorize() {
		startActivityForResult(new Intent(this, QQOAuth2WebViewActivity.class), TTConstants.REQUEST_QQ_AUTH);
	}

	private void doOpenLogin(int clannelId, String access_token, String openid, String appid,String at) {
		LoggerUtil.i(TAG, "doQQLogin  openid:" + openid);
		// Runs for every channel, Sina included, and before the request is sent, so the token is
		// saved even if the login later fails.
		QQUtils.saveAuthorize(WelcomeActivity.this, access_token, openid);		
			
		// The task receives the expiry value before the app id, which is the reverse of this
		// method's parameter order.
		OpenLoginTask task = new OpenLoginTask(clannelId, access_token, openid, at, appid);
		task.setCallBack(new IHttpResponseHandler<UserInfo>() {
			@Override
			public void onSuccess(int code, UserInfo obj) {
				// The user info is stored even when obj is null. Only the navigation below
				// requires a non-null result.
				TTApplication.getInstance().setUserInfo(obj);
				if (obj != null) {
					MyStatus status = mMe.getStatus();
					status.setCurrentLoginMemberId(obj.getMember_id());
					status.setCurrentLoginMemberName(obj.getLogin_name());
					status.setCurrentLoginMemberAvatar(obj.getAvatar());
					status.save();
					Preferences preferences = Preferences.getInstance(WelcomeActivity.this);
					preferences.loggedIn();
					preferences.QQLoggedIn();
					
					// This branch does not call finish. The screen closes only if the
					// "user_login_success" broadcast reaches mReceiver.
					if (obj.isFirst_created()) {
						LoggerUtil.i(TAG, "onSuccess result:" + obj);
						Intent intent = new Intent();
						intent.setClass(mContext, CompleteUserInfoActivity.class);
						intent.putExtra("member_id", obj.getMember_id());
						intent.putExtra("member_name", obj.getLogin_name());
						intent.putExtra("gender", obj.getGender());
						intent.putExtra("channel_id", clannelId);
						startActivity(intent);
						BroadcastUtils.sendBroadCast(mContext, "user_login_success");
					} else {
						startActivity(new Intent(mContext, HomePageActivity.class));
						WelcomeActivity.this.finish();
						BroadcastUtils.sendBroadCast(mContext, "user_login_success");
					}
				}
			}

			@Override
			public void onStart() {
				showProgreessDialog("请稍后");
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onError(int errorCode, String desc) {
				// For error code 10001, desc is parsed as JSON into a UserNameRepetition. If that
				// account is marked first-created, the same completion screen as on success is
				// opened. A parse failure is swallowed after the toast. Any other code shows a
				// generic failure toast.
				switch (errorCode) {
				case 10001:
					Toast.makeText(WelcomeActivity.this, "用户名已经被占用", Toast.LENGTH_LONG).show();
					try {
						
						Gson gson = new Gson();
						UserNameRepetition obj = gson.fromJson(desc,UserNameRepetition.class);
						
						if (obj.isFirst_created()) {
							Intent intent = new Intent();
							intent.setClass(mContext, CompleteUserInfoActivity.class);
							intent.putExtra("member_id", obj.getMember_id());
							intent.putExtra("member_name", obj.getLogin_name());
							intent.putExtra("gender", obj.getGender());
							intent.putExtra("channel_id", clannelId);
							startActivity(intent);
							BroadcastUtils.sendBroadCast(mContext, "user_login_success");
						} 
					} catch (Exception e) {
						
					}
					break;
				default:
					ToastUtil.showMessage(WelcomeActivity.this, "登陆失败，请重试");
					break;
				}

			}
		});
		task.doPost(this);
	}

	/**
	 * Creates the Tencent and QQAuth instances together, both with the same app id string, and
	 * only when no Tencent instance exists yet. Later calls return the cached instance.
	 */
	public Tencent getTencent(Context context) {
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", context);
		}
		return tencent;
	}

	/**
	 * SSO is used only when the QQ package reports a version name and SystemUtils.checkMobileQQ
	 * accepts it.
	 */
	public boolean isSupportSSOLogin() {
		String version = SystemUtils.getAppVersionName(this, "com.tencent.mobileqq");
		return (null != version && SystemUtils.checkMobileQQ(this));
	}

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any sender of "user_login_success" on the local broadcast manager, or of the global
            // LOGIN_SUCCESSED, closes this screen.
            WelcomeActivity.this.finish();
            LoggerUtil.i(TAG, "");
        }
        
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUtil.i(TAG, "onCreate");

		setContentView(R.layout.activity_welcome);
		findViewById(R.id.toolbar_button_sina).setOnClickListener(this);
		findViewById(R.id.toolbar_button_qq).setOnClickListener(this);
		findViewById(R.id.toolbar_button_login).setOnClickListener(this);
		findViewById(R.id.toolbar_button_register).setOnClickListener(this);
		findViewById(R.id.toolbar_button_wx).setOnClickListener(this);
		
		regiestBroadCastReciver();
	}
	
	/**
	 * One receiver is registered twice: on the local manager for "user_login_success", and through
	 * BroadcastUtils for "com.zallarel.tiantian.LOGIN_SUCCESSED".
	 */
	private void regiestBroadCastReciver() {
	    
	    IntentFilter filter = new IntentFilter("user_login_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        BroadcastUtils.registerOwnReceiver(this, mReceiver, new IntentFilter("com.zallarel.tiantian.LOGIN_SUCCESSED"));
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    
	    // Both registrations made in regiestBroadCastReciver are undone here.
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	    unregisterReceiver(mReceiver);
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			Log.d(TAG, "onCancel");
		}

		@Override
		public void onComplete(Object response) {
			// The SDK response is cast to JSONObject and sent as channel 1 with expiry "0", the
			// same values the web-view flow uses.
			JSONObject res = (JSONObject) response;
			doOpenLogin(1, res.optString("access_token"), res
					.optString("openid"),
					"YOUR_QQ_APP_ID","0");
			Log.d(TAG, "onComplete");

		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			// mContext comes from AbsBaseActivity.
			ToastUtil.showMessage(mContext,"授权失败，请稍后再试");
			Log.d(TAG, "onError:" + e.errorCode + ":" + e.toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so MobclickAgent can time the visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
