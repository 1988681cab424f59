/*
 * Builds the settings screen: it inflates its own layout, routes every settings row to one click
 * handler, and keeps a save-to-local toggle matched to the stored "issavetolocal" flag. A row
 * click opens another activity, clears the image loader's disk and memory caches, starts an update
 * check, or shows the logout/exit dialog. That dialog is built once and then reused. Its first
 * action posts a settings request, wipes local login state except "loginNum", broadcasts a logout
 * intent, finishes every tracked activity and returns to the welcome screen. Its second action
 * only finishes the activities and stops the push service.
 */
package com.zallarel.tiantian.views.userinformation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.feedback.ConversationActivity;
import com.zallarel.tiantian.ui.activity.WelcomeActivity;
import com.zallarel.tiantian.newui.activity.userinformation.AboutUsActivity;
import com.zallarel.tiantian.newui.activity.userinformation.DisturbSettingActivity;
import com.zallarel.tiantian.newui.activity.userinformation.WeiboSyncActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zcw.togglebutton.ToggleButton;

import com.zallarel.tiantian.config.AppConfig;
import unnamed.Constants;
import com.zallarel.tiantian.widget.dialog.ExitDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.SettingsRequest;
import unnamed.SharedPrefsHelper;
import com.zallarel.tiantian.http.beans.BaseInfor;
import unnamed.ToastUtils;

/**
 * 系统设置页面
 * 
 * 
 */
public class SettingView extends LinearLayout implements View.OnClickListener {
	private LinearLayout disturbLayout;
	private RelativeLayout clearCacheLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout checkUpdateLayout;
	private LinearLayout aboutLayout;
	private LinearLayout weiboSyncLayout;
	private TextView logoutView;
	private ToggleButton toggleButton;
	/**
	 * Stays null until the first showExitDialog call, then holds the same instance for the life of
	 * the view; closeDialog checks for null before dismissing.
	 */
	private ExitDialog exitDialog;
	private CommonActionBar actionBar;
	
	
	/**
	 * All three constructors call initView, so the layout is inflated and the listeners are set
	 * whether the view is created from XML or from code.
	 */
	public SettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SettingView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Builds the dialog only on the first call. Later calls reuse it and show it only if it is not
	 * already visible, so repeated taps on logout never open a second dialog.
	 */
	public void showExitDialog() {
		if(exitDialog == null) {
			exitDialog = new ExitDialog(getContext(), getContext().getResources().getString(R.string.applogout), 
					getContext().getResources().getString(R.string.appexit), getContext().getResources().getString(R.string.appcancel));
			// The first listener is the logout path and the second is the exit-only path; the
			// dialog decides which of its buttons triggers which.
			exitDialog.setOnClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed first because every tracked activity, including the one hosting
					// this dialog, is finished further down.
					closeDialog();
					if (TTApplication.getInstance()!=null&&TTApplication.getInstance().getmBubble() != null) {
						TTApplication.getInstance()
								.getmBubble().dismissBubble();
					}
					// Sent before any local login state below is cleared; the response is not
					// awaited.
					SettingsRequest task = new SettingsRequest();
					task.setBeanClass(BaseInfor.class);
					task.doPost(getContext());
					// loginNum is read before clearAllValues and written back afterwards, so it is
					// the only stored value that survives the wipe. An empty or missing value is
					// not restored.
					String loginNum = SharedPrefsHelper.getInstance().getString("loginNum");
					SharedPrefsHelper.getInstance().clearAllValues();
					if (!TextUtils.isEmpty(loginNum)) {
						SharedPrefsHelper.getInstance().putString("loginNum",
								loginNum);
					}
					// Clears the shared in-memory token, then stops the push service and drops the
					// cached user info.
					AppConfig.token = null;
					// 结束push service
					TTApplication.getInstance().stopPushService();
					TTApplication.getInstance().setUserInfo(null);
					// Written after clearAllValues; if it were written earlier, the wipe would
					// erase it.
					SharedPrefsHelper.getInstance()
							.putBoolean("is_first_login", false);
					getContext().sendBroadcast(new Intent("com.zallarel.tiantian.LOGOUT"));
					// A null list is skipped, and so are null entries in the list.
					if (TTApplication.getInstance().getActivities() != null) {
						for (Activity item : TTApplication.getInstance()
								.getActivities()) {
							if (item != null) {
								item.finish();
							}
						}
					}
					// Lets the analytics agent save its session data before the app's activities
					// are gone.
					MobclickAgent.onKillProcess(getContext());

					// Starting the welcome activity requires this view's context to be an
					// Activity, or the cast throws. CLEAR_TOP removes any welcome instance already
					// on top of the stack.
					Intent intent = new Intent();
					intent.setClass(getContext(),
							WelcomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity) getContext()).startActivity(intent);
				}
			}, new OnClickListener() {
				// Exit-only path: the token, preferences and user info stay as they are, and no
				// new activity is started, so the app simply closes.
				@Override
				public void onClick(View v) {
					closeDialog();
					if (TTApplication.getInstance()!=null&&TTApplication.getInstance().getmBubble() != null) {
						TTApplication.getInstance()
								.getmBubble().dismissBubble();
					}
					if (TTApplication.getInstance().getActivities() != null) {
						for (Activity item : TTApplication.getInstance()
								.getActivities()) {
							if (item != null) {
								item.finish();
							}
						}
					}
					// 结束push service
					TTApplication.getInstance().stopPushService();
					MobclickAgent.onKillProcess(getContext());
				}
			});
		}
		if(!exitDialog.isShowing())
			exitDialog.show();
	}
	
	/**
	 * Safe to call before the dialog exists; in that case it does nothing.
	 */
	public void closeDialog() {
		if(exitDialog != null) 
			exitDialog.dismiss();
	}

	/**
	 * Inflates the layout into this view and then looks up each row by id. Every id used below
	 * must exist in that layout, or the next call on the missing view throws.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_userinformation_setting,
				this);
		
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle(getResources().getString(R.string.settings));
		actionBar.setCommonActionBarTextSizeLM();
		
		disturbLayout = (LinearLayout) findViewById(R.id.settings_disturb);
		disturbLayout.setOnClickListener(this);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.settings_clear_cache);
		clearCacheLayout.setOnClickListener(this);
		feedbackLayout = (LinearLayout) findViewById(R.id.settings_feedback);
		feedbackLayout.setOnClickListener(this);
		checkUpdateLayout = (LinearLayout) findViewById(R.id.settings_check_update);
		checkUpdateLayout.setOnClickListener(this);
		aboutLayout = (LinearLayout) findViewById(R.id.settings_about);
		aboutLayout.setOnClickListener(this);
		weiboSyncLayout = (LinearLayout) findViewById(R.id.settings_wbsync);
		weiboSyncLayout.setOnClickListener(this);
		logoutView = (TextView) findViewById(R.id.settings_logout);
		logoutView.setOnClickListener(this);
		
		toggleButton = (ToggleButton) findViewById(R.id.togglebutton);
		
		// A missing key counts as true, so saving locally is on until the user turns it off.
		if (SharedPrefsHelper.getInstance().getBoolean("issavetolocal",true)) {// 默认保存到本地
            toggleButton.setToggleOn();
        } else {
            toggleButton.setToggleOff();
        }
		// The toggle listener is the only place in this view that writes the flag, and it stores
		// the new state on every change.
		toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				if (on) {
					SharedPrefsHelper.getInstance().putBoolean("issavetolocal", true);
				}else {
					SharedPrefsHelper.getInstance().putBoolean("issavetolocal", false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart only by view id. Any other view registered with this listener falls
		// through to default and does nothing.
		switch (v.getId()) {
		case R.id.settings_disturb:
			getContext().startActivity(new Intent(getContext(), DisturbSettingActivity.class));
			break;
		case R.id.settings_feedback:
			getContext().startActivity(new Intent(getContext(), ConversationActivity.class));
			break;
		case R.id.settings_wbsync:
			getContext().startActivity(new Intent(getContext(), WeiboSyncActivity.class));
			break;
		case R.id.settings_check_update:
			checkUpdate();
			break;
		case R.id.settings_about:
			getContext().startActivity(new Intent(getContext(), AboutUsActivity.class));
			break;
		case R.id.settings_clear_cache:
			// A failure while clearing is only printed. The "done" toast below is shown either
			// way.
			try {
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ToastUtils.showMessage(getContext(), "清除完成");
			break;
		case R.id.settings_logout:
			showExitDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the update options and listeners first, then forceUpdate starts the check. Wi-Fi-only
	 * mode is why status 2 reports a missing Wi-Fi connection.
	 */
	private void checkUpdate() {
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int arg0) {

			}
		});
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {

				// A null response shows nothing. Versions the user chose to ignore also produce no
				// dialog and no toast.
				if (updateInfo != null) {
					String version = updateInfo.version;

					LoggerUtil.i("version", "checkVersion updateInfo:"
							+ updateInfo + "  updateStatus:" + updateStatus
							+ "  version:" + version);

					if (!UmengUpdateAgent.isIgnore(getContext(), updateInfo)) {
						switch (updateStatus) {
						// Status 0 hands the response to the update agent's own dialog.
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(getContext(),
									updateInfo);

							break;
						// Status 1 (no update) shows the "already latest" toast, 2 (not on Wi-Fi)
						// and 3 (timeout) say so instead, and any other status is silent. The
						// application context is used so the toast does not depend on this view.
						case 1:
							ToastUtils.showMessage(TTApplication.getInstance()
									.getApplicationContext(), "当前已是最新版本");

							break;
						case 2:
							ToastUtils.showMessage(TTApplication.getInstance()
									.getApplicationContext(), "没有Wi-Fi连接，只在Wi-Fi下检查更新");

							break;
						case 3:
							ToastUtils.showMessage(TTApplication.getInstance()
									.getApplicationContext(), "网络连接超时，请检查您的网络!");

							break;
						default:
							break;
						}
					}
				}
			}
		});

		UmengUpdateAgent.forceUpdate(getContext());
	}

}
