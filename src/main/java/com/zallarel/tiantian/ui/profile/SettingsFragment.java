/*
 * Settings page whose clickable rows all route to one onClick switch. The rows cover logging out,
 * checking for an app update, clearing cached files, opening the About, Feedback and
 * do-not-disturb sub-pages, and the wbsync screen or its authorization. A switch row writes the
 * save-photos-locally preference directly. Slow work runs on a worker thread or behind service
 * callbacks, and a shared waiting dialog stays up until that work reports back. The update flow
 * goes from checkUpdate to the service callback to showNewVersionDialog, which can start
 * AppUpdateService. Authorization results come back through onActivityResult.
 */
package com.zallarel.tiantian.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.DownloadFileService;
import com.zallarel.tiantian.service.GlobalDataService;
import com.zallarel.tiantian.service.LocationService;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.activity.WelcomeActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.sina.SinaAuth;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.wbsync.WeiboSyncActivity;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.RefreshButton;
import com.zallarel.tiantian.ui.widget.SwitchButton;
import com.zallarel.tiantian.ui.widget.WaitingDialog;
import com.zallarel.tiantian.update.AppUpdateService;
import com.zallarel.tiantian.utils.IOUtils;
import unnamed.SharedPrefsHelper;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import roboguice.fragment.RoboFragment;

public class SettingsFragment extends RoboFragment implements View.OnClickListener {

	@Inject
	private Me mMe;

	/**
	 * The services are injected through RoboGuice and are only used from click handlers and
	 * callbacks, after the fragment has been created.
	 */
	@Inject
	GlobalDataService mGlobalDataService;

	@Inject
	MembersService mMembersService;

	/**
	 * Shared by the check-update and clear-cache items. Each click replaces it with a new dialog,
	 * and the asynchronous callback dismisses whichever dialog the field holds when it runs.
	 */
	private WaitingDialog mWaitingDialog;

	@Inject
	DataCacheService mDataCacheService;

	@Inject
	LocationService mLocationService;

	@Inject
	DownloadFileService mDownloadFileService;

	/**
	 * Bound in onCreateView; its checked state mirrors the save-photos-locally preference.
	 */
	private SwitchButton mSavePhotoLocal;
	
	private RefreshButton mRefreshButton;

	@Override
	public void onClick(View v) {
		// Items that open a sub-page add it to the back stack so Back returns here. The action bar
		// back button instead finishes the whole activity.
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().finish();
			break;
		case R.id.settings_logout:
			IgDialogBuilder builder = new IgDialogBuilder(getActivity());
			builder.setMessage(R.string.confirm_logout);

			// The positive button only closes the dialog; the negative button, labelled OK,
			// carries out the logout.
			builder.setPositiveButton(R.string.cancel, null);

			builder.setNegativeButton(R.string.alert_dialog_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The server logout is fire-and-forget: its result is ignored, and the
							// local sign-out below proceeds at once without waiting for it.
							mMembersService.logout(new CompletionBlock<Map<String, Object>>() {
								@Override
								public void onCompleted(
										Map<String, Object> data,
										Exception exception) {

								}

							});

							// The stored login and the token are cleared before the logout
							// broadcast is sent, so both are already gone by the time the
							// broadcast goes out.
							Preferences.getInstance(getActivity())
									.clearLogin();
							SharedPrefsHelper.getInstance().putString(
									"token", null);
							Intent intent = new Intent(
									"com.zallarel.tiantian.LOGOUT");
							getActivity().sendBroadcast(intent);

							// WelcomeActivity is started, and the hosting activity finishes with
							// RESULT_OK for whatever started it.
							Intent loginIntent = new Intent();
							loginIntent.setClass(getActivity(),
									WelcomeActivity.class);
							startActivity(loginIntent);
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					});

			builder.create().show();
			break;
		case R.id.settings_check_update:
			mWaitingDialog = new WaitingDialog(getActivity(),
					R.string.doing_check_update);
			// Touches outside cannot dismiss it; it closes only when checkUpdate's service
			// callback runs.
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.show();
			checkUpdate();
			break;
		case R.id.settings_clear_cache:
			mWaitingDialog = new WaitingDialog(getActivity(),
					R.string.clearing_cache);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.show();

			// The application context is taken on the UI thread before the worker starts, so the
			// worker never needs getActivity(), which returns null once the fragment is detached.
			final Context appContext = getActivity().getApplicationContext();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Deletes the files in the tiantian folder on external storage, then those in
					// the app's cache directory, then the data cache service's entries, all in
					// this order on the worker thread.
					IOUtils.deleteAllFilesInDir(Environment
							.getExternalStorageDirectory() + "/tiantian/");
					IOUtils.deleteAllFilesInDir(appContext.getCacheDir().getAbsolutePath());
					mDataCacheService.cleanCache(true);
					// Dismissing the dialog and showing the toast are UI work, so they are posted
					// back through mHandler rather than run on this worker thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mWaitingDialog.dismiss();

							TTUtils.showToast(appContext, R.string.clear_cache_success);
						}
					});
				}
			}).start();
			break;
		case R.id.settings_about:
			AboutFragment aboutFragment = new AboutFragment();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(android.R.id.tabcontent, aboutFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// addToBackStack lets Back pop from About to this settings page; Feedback and
			// do-not-disturb below do the same.
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.settings_feedback:
			FeedbackFragment feedback;
			feedback = new FeedbackFragment();
			FragmentManager manager = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(android.R.id.tabcontent,
					feedback);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		case R.id.settings_wbsync:
			// If authorization is already stored, the sync screen opens directly. Otherwise
			// authorization starts with this fragment as host, and its result is handled in
			// onActivityResult.
			Preferences p = Preferences.getInstance(getActivity());
			if (p.isSinaAuthorized()) {
				Intent i = new Intent(getActivity(), WeiboSyncActivity.class);
				startActivity(i);
			} else {
				SinaAuth.getInstance().startAuthorize(this);
			}
			break;
		case R.id.settings_disturb:
			Log.d("tiantian", "Do not disturb item onClick()");
			DisturbFragment df = new DisturbFragment();

			FragmentManager disturb_fm = getActivity()
					.getSupportFragmentManager();
			FragmentTransaction disturb_ft = disturb_fm.beginTransaction();
			disturb_ft.replace(android.R.id.tabcontent, df);
			disturb_ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			disturb_ft.addToBackStack(null);
			disturb_ft.commit();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every clickable row is wired to this fragment's onClick.
		View view = inflater.inflate(R.layout.fragment_settings, null);

		view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);

		view.findViewById(R.id.settings_about).setOnClickListener(this);
		view.findViewById(R.id.settings_feedback).setOnClickListener(this);
		view.findViewById(R.id.settings_logout).setOnClickListener(this);

		view.findViewById(R.id.settings_clear_cache).setOnClickListener(this);
		view.findViewById(R.id.settings_check_update).setOnClickListener(this);
		
		view.findViewById(R.id.settings_disturb).setOnClickListener(this);
		view.findViewById(R.id.settings_wbsync).setOnClickListener(this);
		
		mSavePhotoLocal = (SwitchButton) view.findViewById(R.id.save_photos_local_switch);
		// The switch is set from the stored preference before the listener is attached, so this
		// initial setChecked does not write the value back.
		mSavePhotoLocal.setChecked(Preferences.getInstance(getActivity()).getSavaPhotoLocal());
		mSavePhotoLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Preferences.getInstance(getActivity()).setSavaPhotoLocal(isChecked);
			}
		});

		((TextView) view.findViewById(R.id.action_bar_textview_title))
				.setText(R.string.settings);

		// The shared action bar layout has a refresh button, which this page hides.
		view.findViewById(R.id.action_bar_button_refresh).setVisibility(View.GONE);

		return view;
	}

	/**
	 * Created when the fragment is constructed and bound to that thread's looper; the clear-cache
	 * worker uses it to get back to the UI thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Sends the installed versionName, with type set to android, to the update service. The
	 * waiting dialog is dismissed in the callback whether or not the request failed, and on
	 * failure nothing else is shown. If the package info lookup throws, the stack trace is printed
	 * and no request is sent.
	 */
	private void checkUpdate() {
		final HashMap<String, String> data = new HashMap<String, String>();
		try {
			data.put("version", getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName);

			data.put("type", "android");
			
			mGlobalDataService.updateVersion(data, new CompletionBlock<Map<String, Object>>() {
				@Override
				public void onCompleted(Map<String, Object> result,
						Exception exception) {
					mWaitingDialog.dismiss();
					Log.d("update", "data:" + result);
					if (exception == null) {
						@SuppressWarnings("unchecked")
						Map<String, Object> resultData = (Map<String, Object>) result
								.get("data");
						// A non-empty data map leads to the new-version dialog only when its url
						// is not blank; with a blank or missing url no dialog appears at all, not
						// even the latest-version notice. A null or empty data map shows that
						// notice.
						if (resultData != null && !resultData.isEmpty()) {
							String url = (String) resultData.get("url");
							String update_info = (String) resultData
									.get("update_info");
							if (StringUtils.isNotBlank(url)) {
								showNewVersionDialog(update_info, url);
							}
						} else {
							IgDialogBuilder builder = new IgDialogBuilder(
									getActivity());
							builder.setTitle(R.string.is_latest_version_label);

							builder.setNeutralButton(R.string.alert_dialog_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});

							builder.create().show();
						}
					}
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The ignore button just closes the dialog. The update button starts AppUpdateService, with
	 * the url under app_update_url, only when external storage is mounted; otherwise it shows a
	 * no-SD-card notice.
	 */
	private void showNewVersionDialog(String update_info, final String url) {
		IgDialogBuilder builder = new IgDialogBuilder(getActivity());
		builder.setTitle(R.string.latest_version_title);
		builder.setMessage(update_info);

		builder.setPositiveButton(R.string.ignore, null);

		builder.setNegativeButton(R.string.update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							Intent i = new Intent(getActivity(),
									AppUpdateService.class);
							i.putExtra("app_update_url", url);
							getActivity().startService(i);
						} else {
							IgDialogBuilder builder = new IgDialogBuilder(
									getActivity());
							builder.setTitle(R.string.no_sdcard);

							builder.setNeutralButton(R.string.alert_dialog_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});

							builder.create().show();
						}
					}
				});

		builder.create().show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result of the Sina Weibo authorization started from the wbsync item
		if (resultCode == Activity.RESULT_OK
				&& requestCode == SinaAuth.REQUEST_CODE) {
			// Extras are passed as null when no result intent came back. Authorization is checked
			// again after saving, so the sync screen opens only if a stored authorization now
			// exists.
			SinaAuth.getInstance().saveAuthorize(getActivity(),
					data != null ? data.getExtras() : null);
			final Preferences p = Preferences.getInstance(getActivity());
			if (p.isSinaAuthorized()) {
				Intent i = new Intent(getActivity(), WeiboSyncActivity.class);
				startActivity(i);
			}
		}
	}
}
