/*
 * Receives WeChat's callback and turns a successful auth response into an app login. onCreate
 * hands the launch intent to the WeChat API, which calls onResp; on success the auth code is
 * exchanged on a background thread for an access token and openid, which are saved to preferences
 * on the UI thread before OpenLoginTask logs in to the app's server. Its callback routes to the
 * profile-completion or home screen, broadcasts login success and registers the device for push,
 * while failures show a toast and close the activity. A loading dialog stays up from the code
 * exchange until the login ends.
 */
package com.zallarel.tiantian.wxapi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.CompleteUserInfoActivity;
import com.zallarel.tiantian.newui.activity.HomePageActivity;
import com.zallarel.tiantian.newui.activity.MainActivity;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BroadcastUtils;
import com.zallarel.tiantian.utils.Caller;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.AppPreferences;
import unnamed.ToastUtils;
import com.zallarel.tiantian.utils.WSError;
import unnamed.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.UserInfo;
import unnamed.UserNameRepetition;
import com.zallarel.tiantian.http.task.OpenLoginTask;
import com.zallarel.tiantian.http.task.UpdateDeviceInfoTask;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
		// Dispatches the intent this activity was launched with to onReq or onResp on this object.
		wxApi.handleIntent(getIntent(), this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Intent mainIntent = new Intent();
				mainIntent.setClass(WXEntryActivity.this, MainActivity.class);

				Intent loginIntent = new Intent(
						"com.zallarel.tiantian.LOGIN_SUCCESSED");
				WXEntryActivity.this.sendBroadcast(loginIntent);
				WXEntryActivity.this.startActivity(mainIntent);
				WXEntryActivity.this.finish();
			}
		};
	}

	private Handler handler;

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Denied auth and every other error code just close the activity; only ERR_OK continues.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// Successful responses of type 2 need no login and close the activity.
			if (resp.getType() == 2) {
				finish();
				break;
			}
			Bundle bundle = new Bundle();
			// The auth code is read back out of the response's bundle form.
			resp.toBundle(bundle);

			final String code = bundle.getString("_wxapi_sendauth_resp_token");// 获取Code
			// The dialog is built once and reused; not cancelable plus a key listener that
			// consumes BACK keeps it on screen until code dismisses it.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(mContext);
				loadingDialog.setMessage(getResources().getString(
						R.string.authorize_successed_loading));
				loadingDialog.setCancelable(false);
				loadingDialog
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(
									DialogInterface dialog,
									int keyCode,
									KeyEvent event) {
								return keyCode == KeyEvent.KEYCODE_BACK;
							}
						});
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}

			// The token exchange is a blocking HTTP call, so it runs off the UI thread.
			new Thread() {
				public void run() {
					requestAccessToken(code);
				}
			}.start();

			break;

		default:
			finish();
			break;
		}
	}

	/**
	 * 请求AccessToken
	 * 
	 * @param code
	 */
	private void requestAccessToken(String code) {
		// 从服务器获取token
		// The JVM property tiantian.wechat points the exchange at a replacement of WeChat's server.
		String URL = System.getProperty("tiantian.wechat", "https://api.weixin.qq.com/")
				+ "sns/oauth2/access_token?appid="
				+ getString(R.string.wx_app_id)
				+ "&secret="
				+ getString(R.string.wx_app_secret)
				+ "&code="
				+ code
				+ "&grant_type=authorization_code";
		// Stays empty if doGet throws; an empty body then fails JSON parsing below and lands in
		// the failure branch, so a network error ends the same way as a bad answer.
		String jsonString = "";
		try {
			jsonString = Caller.doGet(URL);
		} catch (WSError e) {
			e.printStackTrace();
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		try {
			// doGet 在连接断开、超时等错误时返回 null, 按无效回答处理
			final JSONObject jsonObject = new JSONObject(jsonString == null ? "" : jsonString);
			// getString and getLong throw JSONException when a key is missing, e.g. an error reply
			// without access_token, sending control to the catch block; expires_in is only
			// checked, not kept.
			final String access_token = jsonObject.getString("access_token");
			jsonObject.getLong("expires_in");
			final String openid = jsonObject.getString("openid");
			// finishAuthorize starts UI work and the login task, so it is posted back to the main
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finishAuthorize(access_token, openid,
							getString(R.string.wx_app_id));
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// The toast and finish touch the UI, hence runOnUiThread from the worker thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showMessage(mContext, "登录失败，请重试");
					finish();
				}
			});
		}
	}

	/**
	 * 授权成功后
	 * 
	 * @param access_token
	 * @param openid
	 * @param appid
	 */
	private void finishAuthorize(String access_token, String openid,
			String appid) {
		// Tokens are persisted before the server login, so they stay saved even if that login
		// fails.
		saveAuthorize(this, access_token, openid);

		loginToServer(3, access_token, openid, appid,
				"0");
	}

	/**
	 * 保存认证信息
	 * 
	 * @param context
	 * @param access_token
	 * @param openid
	 */
	public static void saveAuthorize(Context context, String access_token,
			String openid) {
		// An empty or null token stores nothing and marks nothing as authorized.
		if (!TextUtils.isEmpty(access_token)) {
			AppPreferences preferences = AppPreferences
					.getInstance(context);
			preferences.WXAuthorized();
			preferences.setWXAccessToken(access_token);
			preferences.setWXOpenId(openid);
		}
	};

	/**
	 * 请求服务器登录
	 * 
	 * @param clannelId
	 * @param access_token
	 * @param openid
	 * @param appid
	 * @param token_expire_at
	 */
	private void loginToServer(int clannelId, String access_token,
			String openid, String appid, String token_expire_at) {
		LoggerUtil.i(TAG, "doQQLogin  openid:" + openid);
		// The task constructor takes the expiry before appid, the reverse of this method's
		// parameter order.
		OpenLoginTask task = new OpenLoginTask(clannelId, access_token, openid,
				token_expire_at, appid);
		task.setCallBack(new IHttpResponseHandler<UserInfo>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int code, final UserInfo result) {
				// 当是新用户的时候，跳转到编辑用户完善信息界面，否则跳转到首页
				TTApplication.getInstance().setUserInfo(result);
				if (result != null) {

					// New accounts go to profile completion with id, login name, gender and
					// channel; unlike the home-page branch, this one does not finish this
					// activity.
					if (result.isFirst_created()) {
						LoggerUtil.i(TAG, "onSuccess result:" + result);
						Intent completeInfoIntent = new Intent();
						completeInfoIntent.setClass(mContext,
								CompleteUserInfoActivity.class);
						completeInfoIntent.putExtra("member_id", result.getMember_id());
						completeInfoIntent.putExtra("member_name",
								result.getLogin_name());
						completeInfoIntent.putExtra("gender", result.getGender());
						completeInfoIntent.putExtra("channel_id", clannelId);
						startActivity(completeInfoIntent);
						BroadcastUtils.sendBroadCast(mContext,
								"user_login_success");
					} else {
						startActivity(new Intent(mContext,
								HomePageActivity.class));
						finish();
						BroadcastUtils.sendBroadCast(mContext,
								"user_login_success");
					}
					// 绑定设备
					bindPush();
				}
			}

			@Override
			public void onFinish() {
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(int code, String errorMsg) {
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}

				// For a username error errorMsg carries a JSON body; a parse failure or a null
				// result throws into the catch, which shows the generic failure toast.
				switch (code) {
				case IHttpResponseHandler.CODE_USERNAMEERR:
					try {
						UserNameRepetition result = JSON.parseObject(
								errorMsg, UserNameRepetition.class);
						if (result.isFirst_created()) {
							Intent completeInfoIntent = new Intent();
							completeInfoIntent.setClass(mContext,
									CompleteUserInfoActivity.class);
							completeInfoIntent.putExtra("member_id",
									result.getMember_id());
							completeInfoIntent.putExtra("member_name",
									result.getLogin_name());
							completeInfoIntent
									.putExtra("gender", result.getGender());
							completeInfoIntent.putExtra("channel_id", clannelId);
							startActivity(completeInfoIntent);
							BroadcastUtils.sendBroadCast(mContext,
									"user_login_success");
						}
						// Finishes after the optional redirect whether or not the account is new.
						finish();
					} catch (Exception e) {
						ToastUtils.showMessage(mContext, "登录失败，请重试");
						finish();
					}
					break;
				default:
					ToastUtils.showMessage(mContext, "登录失败，请重试");
					finish();
				}

			}

		});

		task.doPost(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing when the activity goes away mid-exchange or mid-login, so
		// it does not outlive its window.
		if (null != loadingDialog) {
			loadingDialog.dismiss();
		}
	}

	private void bindPush() {
		// Sends the stored push user and channel ids plus the device token, run on the application
		// context because this activity may already be finishing; the callback ignores every
		// outcome, so a failed registration is silent.
		UpdateDeviceInfoTask task = new UpdateDeviceInfoTask(
				AppPreferences.getInstance(TTApplication.getInstance())
						.getBDUserId(),
				AppPreferences.getInstance(TTApplication.getInstance())
						.getBDChannelId(), TTApplication.getInstance()
						.getDeviceToken());
		task.setCallBack(new IHttpResponseHandler<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int code, String result) {

			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError(int code, String errorMsg) {

			}
		});
		task.doGet(TTApplication.getInstance());
	}
}
