/*
 * Startup entry that prepares the application, checks for a newer app version and then routes the
 * user. checkUpdate posts the installed version name. A reply with a non-blank download URL shows
 * a dialog, while any other reply, an error or an exception goes straight to continueGoing.
 * continueGoing sends a first-time user to the guide. Otherwise checkUserLoginStatus confirms the
 * stored session with a server request, then either opens the feed or profile tab and starts two
 * background services, or falls back to WelcomeActivity. Each routing branch calls finish, so this
 * activity does not stay on the back stack.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.gservice.UpdateFilterService;
import com.zallarel.tiantian.gservice.UpdateLocationService;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.UserInfo;
import unnamed.VersionInfo;
import com.zallarel.tiantian.http.task.CheckUpdateVersionTask;
import com.zallarel.tiantian.http.task.GetUserAttentionListTask;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.service.GlobalDataService;
import com.zallarel.tiantian.ui.base.AbsBaseActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.welcome.GuideActivity;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.update.AppUpdateService;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.SharedPrefsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MainActivity extends AbsBaseActivity {
    /**
     * Request code matched in onActivityResult for a result from the guide screen. A cancelled
     * result closes this activity, and any other result runs initial.
     */
    private static final int REQUEST_CODE_GUIDE = 100;

    @Inject
    GlobalDataService mGlobalDataService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("JOHNTEST", "" + TTApplication.prepared);
        // The static flag keeps prepare to one call per process even when this activity is created
        // again; it is set to true unconditionally afterwards, so later launches skip it.
        if (!TTApplication.prepared) {
            ((TTApplication) getApplication()).prepare();
        }
        TTApplication.prepared = true;
        TTApplication app = (TTApplication) getApplication();
        // Push setup and the online config refresh run before checkUpdate, so they happen whether
        // or not an update dialog appears.
        app.initPushService();
        MobclickAgent.updateOnlineConfig(this);
        checkUpdate();
    }

    /**
     * Routes the user once the update check is settled. The "is_first_login" preference defaults
     * to true, so a missing key counts as a first launch and opens GuideActivity, and this
     * activity finishes instead of waiting.
     */
    private void continueGoing() {
        if (SharedPrefsHelper.getInstance().getBoolean(
                "is_first_login", true)) {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            checkUserLoginStatus();
        }
    }

    /**
     * 检测用户登陆状态
     * */
    private void checkUserLoginStatus() {
        // Both a cached user and a token must exist; if either is null the user goes to
        // WelcomeActivity without any request.
        if (TTApplication.getInstance().getUserInfo() != null
                && AppConfig.token != null) {
            // Requests page 1 of the user's attention list as a session check; the routing in
            // onSuccess does not depend on the returned list.
            GetUserAttentionListTask task = new GetUserAttentionListTask(TTApplication.getInstance().getUserInfo().getId(), 1, GetUserAttentionListTask.TYPE_ATT);
            // The response is parsed as an array of UserInfo, matching the List<UserInfo> handler
            // type.
            task.setBeanClass(UserInfo.class, BaseHttpTask.TYPE_ARRAY);
            task.setCallBack(new IHttpResponseHandler<List<UserInfo>>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, List<UserInfo> data) {
                    // A tap on the news overlay opens the profile's news instead of the feed.
                    if (getIntent().getBooleanExtra("start_profile", false)) {
                        TTUtils.activateProfileAndEntryNews(MainActivity.this, R.id.tab_bar_button_profile);
                    } else {
                        TTUtils.activateTab(mContext,
                                R.id.tab_bar_button_feed, false);
                    }
                    // 启动后台任务来更新位置
                    Intent intent = new Intent(mContext,
                            UpdateLocationService.class);
                    startService(intent);
                    Intent filterIntent = new Intent(mContext,
                            UpdateFilterService.class);
                    startService(filterIntent);
                    // Finishing after starting the services leaves the opened tab as the visible
                    // screen.
                    finish();
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(int statusCode, String error) {
                    // Any request failure is treated as a lost session and sends the user to
                    // WelcomeActivity.
                    startActivity(new Intent(mContext, WelcomeActivity.class));
                    finish();
                }
            });

            task.doPost(mContext);
        } else {

            startActivity(new Intent(mContext, WelcomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored here but still passed to the superclass.
        if (requestCode == REQUEST_CODE_GUIDE) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else {
                initial();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike checkUserLoginStatus, this decides from the Preferences login flag alone, with no
     * server request.
     */
    private void initial() {

        if (Preferences.getInstance(this).isLoggedIn()) {

            Log.d("main", "ok loggedin");
            TTUtils.activateTab(MainActivity.this, R.id.tab_bar_button_feed,
                    false);
            // 启动后台任务来更新位置
            Intent intent = new Intent(this, UpdateLocationService.class);
            startService(intent);
            Intent filterIntent = new Intent(this, UpdateFilterService.class);
            startService(filterIntent);
            finish();
        } else {
            Log.d("main", "to welcome");
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            // Zero animation resources suppress the transition, so the switch to WelcomeActivity
            // appears without an exit animation.
            overridePendingTransition(0, 0);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause are paired so the analytics agent can measure each visible session
        // of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The version check never blocks startup: onError, and any exception thrown while reading the
     * package info or posting the task, both call continueGoing.
     */
    private void checkUpdate() {
        LoggerUtil.i(TAG, "checkUpdate");
        HashMap<String, String> params = new HashMap<String, String>();
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            params.put("version", packageInfo.versionName);
            params.put("type", "android");
            
            // The installed versionName is what the server compares against. The catch below
            // covers the checked exception from getPackageInfo.
            CheckUpdateVersionTask task = new CheckUpdateVersionTask(packageInfo.versionName);
            task.setBeanClass(VersionInfo.class);
            task.setCallBack(new IHttpResponseHandler<VersionInfo>() {

                @Override
                public void onStart() {
                    
                }

                @Override
                public void onSuccess(int statusCode, VersionInfo data) {
                    LoggerUtil.i(TAG, "checkUpdate onSuccess");
                    // A url of "   " counts as blank for StringUtils.isNotBlank, just like null or
                    // "", so startup continues without a dialog.
                    if (data == null) {
                        continueGoing();
                    } else {
                        String url = data.getUrl();
                        // The version string becomes the dialog's message text.
                        String updateInfo = data.getVersion();
                        if (StringUtils.isNotBlank(url)) {
                            showNewVersionDialog(updateInfo, url);
                        } else {
                            continueGoing();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    LoggerUtil.i(TAG, "checkUpdate onFinish");
                }

                @Override
                public void onError(int statusCode, String error) {
                    continueGoing();
                    LoggerUtil.i(TAG, "checkUpdate error");
                }
            });
            
            task.doPost(this);

        } catch (Exception e) {
            continueGoing();
            e.printStackTrace();
        }
    }

    /**
     * Shows the update prompt. Every button path ends in continueGoing, so the user proceeds into
     * the app whether they update or not.
     */
    private void showNewVersionDialog(String updateInfo, final String url) {

        new IgDialogBuilder(this)
                .setTitle(R.string.latest_version_title)
                .setMessage(updateInfo)
                .setPositiveButton(R.string.ignore,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                continueGoing();
                            }
                        })
                .setNegativeButton(R.string.update,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                String status = Environment
                                        .getExternalStorageState();
                                // The download service is started only when external storage is
                                // mounted. Otherwise a notice is shown, and its OK button resumes
                                // startup.
                                if (status.equals(Environment.MEDIA_MOUNTED)) {
                                    Intent intent = new Intent(
                                            MainActivity.this,
                                            AppUpdateService.class);
                                    // The service reads the download URL from the "app_update_url"
                                    // extra.
                                    intent.putExtra("app_update_url", url);
                                    startService(intent);
                                    // Startup continues right after the service starts, so the
                                    // download runs in the background while the user moves on.
                                    continueGoing();
                                } else {
                                    new IgDialogBuilder(MainActivity.this)
                                            .setTitle(R.string.no_sdcard)
                                            .setNeutralButton(
                                                    R.string.alert_dialog_ok,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            continueGoing();
                                                        }
                                                    }).create().show();
                                }

                            }
                        }).create().show();
    }
}
