/*
 * Logs a user into the app with a QQ account, either through the installed QQ app's single sign-on
 * or, when that app is missing or not accepted, through a web authorization screen opened for
 * result. Both paths end in doQQLogin with an access token and open id: the SDK path via
 * BaseUiListener.onComplete after onActivityResult forwards the result, and the web path via the
 * extras of the REQUEST_QQ_AUTH result. doQQLogin stores the token through QQUtils, calls the
 * members service, and on success records the member in MyStatus and Preferences and opens the
 * next screen. The static Tencent and QQAuth objects are shared by every instance of this
 * activity.
 */
package com.zallarel.tiantian.ui.qq;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.zallarel.tiantian.AppContext;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.MyStatus;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.BusinessException;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.activity.MainActivity;
import com.zallarel.tiantian.ui.activity.RecommendFriendsActivity;
import com.zallarel.tiantian.ui.base.AbsBaseActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.profile.CompleteUserInfoActivity;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;
import com.zallarel.tiantian.config.TTConstants;
import com.zallarel.tiantian.utils.IOUtils;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.utils.SystemUtils;

import java.util.Map;

import org.json.JSONObject;

public class QQAuthActivity extends AbsBaseActivity {
	private static final String TAG = "QQAuthActivity";
	
	@Inject Me mMe;
	@Inject MembersService mMembersService;
	@Inject DataCacheService mDataCacheService;
	
	private static Tencent tencent = null;
	/**
	 * Public and static so other code can read it; it is set together with tencent inside
	 * getTencent, so it stays null until that method first runs.
	 */
	public static QQAuth mQQAuth = null;

	/**
	 * Both SDK objects are created together on the first call only; later calls, with any context,
	 * return the existing instance.
	 */
	public Tencent getTencent(Context context) {
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", context);
		}
		return tencent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("qqlog", "1");
		super.onActivityResult(requestCode, resultCode, data);
		// Results of any other request belong to the QQ app login and go to the SDK.
		if (requestCode != TTConstants.REQUEST_QQ_AUTH) {
			tencent.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// A cancelled or failed web authorization closes this screen without logging in.
		if (resultCode != RESULT_OK) {
			Log.d("qqlog", "2");
			finish();
			return;
		}
		// The extras come from QQOAuth2WebViewActivity, which parses the redirect's parameters; a
		// key missing there reaches doQQLogin as null.
		Bundle result = data.getExtras();
		doQQLogin(result.getString("access_token"), result.getString("openid"), result.getString("appid"));
	}

	/**
	 * @see {@link Activity#onCreate}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		findViewById(R.id.action_bar_button_back).setVisibility(View.GONE);
		findViewById(R.id.action_bar_button_refresh).setVisibility(View.GONE);
		((TextView) findViewById(R.id.action_bar_textview_title)
				).setText(R.string.authorize_successed);
		
		// Ensures the SDK exists before either branch, since onActivityResult also forwards
		// results to it.
		if (tencent == null) getTencent(this);
		// SSO needs the QQ app; its result comes back through onActivityResult with a request code
		// other than REQUEST_QQ_AUTH and is passed to the SDK, which then calls loginListener.
		if (isSupportSSOLogin(this)) {
			IUiListener loginListener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					Log.d("QQAuthActivity", "doComplete2:" + values.toString());
				}
			};
			tencent.login(this, "all", loginListener);
		} else {
			startAuthorize();
		}
	}

	/**
	 * @see {@link Activity#onDestroy()} 
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void startAuthorize() {
		startActivityForResult(new Intent(this, QQOAuth2WebViewActivity.class), TTConstants.REQUEST_QQ_AUTH);
	}

	/**
	 * Created on the first login attempt and reused afterwards, so a second call shows the same
	 * dialog again.
	 */
	IgProgressDialog mDialog;
	private void doQQLogin(String access_token, String openid, String app_id) {
		if(mDialog == null){
			Log.d("qqlog", "3");
			mDialog = new IgProgressDialog(this);
		    mDialog.setMessage(
		    		getResources().getString(R.string.authorize_successed_loading));

			mDialog.setCancelable(false);
			// Returning true for the back key swallows it, so together with setCancelable(false)
			// the user can't dismiss the dialog while the login request is pending.
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
					if (arg1 == KeyEvent.KEYCODE_BACK)
						return true;
					return false;
				}
			});
		}
	    Log.d("qqlog", "4");

		mDialog.show();
		
		// The token is saved before the server login, so it stays in Preferences even if the login
		// below fails; an empty token is not saved.
		QQUtils.saveAuthorize(this, access_token, openid);

		mMembersService.login_as_open(1, access_token, openid, app_id, 0L, new CompletionBlock() {
			public void onCompleted(Map<String, Object> result, Exception exception) {
				Log.d("qqlog", "5" + result);

				// The dialog is dismissed on every completion, including a null result, which
				// otherwise leaves this screen open with no further action.
				if (mDialog != null && mDialog.isShowing()) { 
					Log.d("qqlog", "6");
					mDialog.dismiss();
				}
				
				if(result != null){
					if(exception == null){
						Log.d("qqlog", "10");

						MyStatus status = mMe.getStatus();
						String id = (String) result.get("member_id");
						// Logging in as a member other than the one recorded wipes the files under
						// the external tiantian folder, the app cache directory, the data cache
						// and the Sina token, so no data of the previous account remains.
						if (!id.equals(status.getCurrentLoginMemberId())) {
							Log.d("qqlog", "11");

							IOUtils.deleteAllFilesInDir(
									Environment.getExternalStorageDirectory() + "/tiantian/");
							IOUtils.deleteAllFilesInDir(getCacheDir().getAbsolutePath());
							mDataCacheService.cleanCache(true);
							
							Preferences pref = Preferences.getInstance(QQAuthActivity.this);
							pref.clearSinaToken();
						}
						// The status is updated and saved for the same member and for a new one
						// alike.
						status.setCurrentLoginMemberId(id);
						status.setCurrentLoginMemberName((String) result.get("login_name"));
						status.setCurrentLoginMemberAvatar((String) result.get("avatar"));
						status.save();
						Preferences p = Preferences.getInstance(QQAuthActivity.this);
						p.loggedIn();
						
						p.QQLoggedIn();
						
						Intent intent = new Intent();
						// A newly created member goes to friend recommendations; an existing one
						// goes to the main screen, and a login-success broadcast is sent for
						// listeners elsewhere in the app.
						if ((Boolean) result.get("first_created")) {
							Log.d("qqlog", "12");
							intent.setClass(QQAuthActivity.this, RecommendFriendsActivity.class);
						} else {
							Log.d("qqlog", "13");
							intent.setClass(QQAuthActivity.this, MainActivity.class);
							Intent loginIntent = new Intent("com.zallarel.tiantian.LOGIN_SUCCESSED");
							sendBroadcast(loginIntent);
						}
						Log.d("qqlog", "14");
						startActivity(intent);
						finish();
					}
					else{
						Log.d("qqlog", "7");
						if (exception instanceof BusinessException) {
							BusinessException ex = (BusinessException)exception;
							// Code 10001 shows a toast and then, with no break, also runs the
							// 10007/10008/10011 branch, opening CompleteUserInfoActivity with the
							// member id, name and gender taken from result; every other code shows
							// a message dialog on the application context and finishes.
							switch (ex.getErrorCode()) {
							case 10001:
								Toast.makeText(QQAuthActivity.this, "用户名已经被占用", Toast.LENGTH_LONG).show();
							case 10007:
							case 10008:
							case 10011:
								Log.d("qqlog", "8");
								Log.d("qqlog", "9");

								Intent intent = new Intent();
								intent.setClass(QQAuthActivity.this, CompleteUserInfoActivity.class);
								intent.putExtra("member_id", (String) result.get("member_id"));
								intent.putExtra("member_name", (String) result.get("login_name"));
								intent.putExtra("gender", (Integer) result.get("gender"));
								intent.putExtra("channel_id", 1);
								startActivity(intent);
								break;
							default:
								new IgDialogBuilder(
										AppContext.getContext())
										.setMessage(exception.getMessage())
										.setNeutralButton(R.string.dismiss, null)
										.create().show();
								finish();
								return;
							}
						}
						// Reached after the profile-completion branch and for any exception that
						// is not a BusinessException, so this screen closes on every non-null
						// error result.
						finish();
					}
				}
			}

			@Override
			public void onCompleted(Object result, Exception exception) {
				Log.d("qqlog", "16");
				// Untyped entry point: the result is cast to a map and handled by the typed
				// overload above.
				onCompleted((Map<String, Object>) result, exception);
			}

		}, new Closure() {

			// The business-error closure does nothing and returns null; errors are handled in the
			// completion block instead.
			public Void doBusiness(BusinessException ex) {
				return null;
			}

			@Override
			public Object doBusiness(Object obj) {
				return doBusiness((BusinessException) obj);
			}
			
		});
	}
	
	/**
	 * Receives the SDK login outcome: cancel closes the screen, an error is only logged and leaves
	 * the screen open, and completion starts the app login.
	 */
	private class BaseUiListener implements IUiListener {
        @Override
        public void onCancel() {
        	Log.d("QQAuthActivity", "onCancel");
            finish();
        }

        @Override
        public void onComplete(Object response) {
        	JSONObject obj = (JSONObject) response;
	        	// optString yields an empty string for a missing key, which saveAuthorize then
	        	// skips; the app id is the constant because no app id is read from the SSO
	        	// response, unlike the web path.
	        	doQQLogin(obj.optString("access_token"), obj.optString("openid"), "YOUR_QQ_APP_ID");
	        	
        	// the response holds the access token, so it is not logged
        	Log.d("QQAuthActivity", "onComplete");
        }

        protected void doComplete(JSONObject values) {
        	Log.d("QQAuthActivity", "doComplete:" + values.toString());
        }

        @Override
        public void onError(UiError e) {
        	Log.d("QQAuthActivity", "onError:" + e.errorCode + ":" + e.toString());
        }
    }
	
	/**
	 * True only when a version name is found for the QQ package and the SDK's checkMobileQQ also
	 * accepts the installed app.
	 */
	public boolean isSupportSSOLogin(Activity activity) {  
	String appPName = "com.tencent.mobileqq";  
	String version = SystemUtils.getAppVersionName(activity, appPName);  
	if (version == null) {  
	return false;  
	} else if (!SystemUtils.checkMobileQQ(activity)) {  
	return false;  
	}  
	return true;  
	} 
}
