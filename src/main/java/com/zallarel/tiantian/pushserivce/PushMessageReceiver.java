/*
 * Receives push-service callbacks and turns them into app state. On binding it stores the push
 * user and channel ids and reports them to the server, incoming messages are rebroadcast inside
 * the app, and notification clicks open the profile tab. A successful bind sets the bound flag in
 * AppConfig and a successful unbind clears it. The stored ids are cleared only when the server
 * call reports success, so they stay in Preferences after a failure.
 */
package com.zallarel.tiantian.pushserivce;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.google.inject.Inject;
import com.zallarel.tiantian.AppContext;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.utils.Utils;

import unnamed.AppConfig;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.RoboGuice;

/**
 * Handles push callbacks for binding, messages, notification clicks and tag results. Every
 * callback that runs to the end appends its summary to AppConfig.logContent through
 * updateContent.
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {
    public static final String TAG = "push";

    /**
     * onBind does not use the injected value and replaces it with an instance fetched from the
     * RoboGuice injector before making any call.
     */
    @Inject
    private MembersService mService;

    @Inject
    private Me mMe;

    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        // Built before the null checks, but updateContent only runs if onBind reaches the end, so
        // an early return leaves this text in the debug log only.
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        // A missing id stops here before any state changes, so the bound flag stays unset even
        // when errorCode is 0.
        if (appid == null || userId == null || channelId == null) {
            return;
        }

        // 绑定成功，设置已绑定flag
        if (errorCode == 0) {
            // A nonzero errorCode skips the flag but still stores the ids and contacts the server
            // below.
            AppConfig.setBind(context, true);
        }

        Log.d(TAG, "set user id:" + userId);
        // The ids are persisted in Preferences, and the completion callbacks read and clear them
        // there through AppContext rather than through these parameters.
        Preferences.getInstance(context).setBDUserId(userId);
        Log.d(TAG, "get user id:" + Preferences.getInstance(context).getBDUserId());
        Preferences.getInstance(context).setBDChannelId(channelId);

        Log.d(TAG, "in handler:" + userId + "/" + channelId);
        if (userId == null || channelId == null) {
            return;
        }

        Log.d(TAG, "set device info");


        // Looks the service up directly from the RoboGuice injector for this context.
        mService = RoboGuice.getInjector(context).getInstance(
                MembersService.class);
        // Logged-in users send the stored ids through update_device_info. Everyone else sends
        // push_init_ping with the device MAC address, the raw ids and a fixed 3.
        if (Preferences.getInstance(context).isLoggedIn()) {
            mService.update_device_info(Preferences
                    .getInstance(AppContext.getContext()).getBDUserId(),
                    Preferences.getInstance(AppContext.getContext())
                            .getBDChannelId(),
                    new CompletionBlock<Map<String, Object>>() {

                        @Override
                        public void onCompleted(Map<String, Object> result,
                                Exception exception) {
                            if (exception == null) {
                                Log.d(TAG, "update_device_info ok");
                                Preferences
                                        .getInstance(AppContext.getContext())
                                        .setBDUserId(null);
                                Preferences
                                        .getInstance(AppContext.getContext())
                                        .setBDChannelId(null);
                            } else {
                                Log.d(TAG, "update_device_info failed");
                            }
                        }
                    });
        } else {

            // Unlike the logged-in branch, this passes the callback parameters directly instead of
            // reading them back from Preferences.
            mService.push_init_ping(
                    Utils.getMacAddress(context),
                    userId,
                    channelId,
                    3,
                    new CompletionBlock<Map<String, Object>>() {

                        @Override
                        public void onCompleted(Map<String, Object> result,
                                Exception exception) {
                            // This branch also needs a non-null result to count as success,
                            // whereas the update_device_info branch checks only the exception.
                            if (exception == null && result != null) {
                                Log.d(TAG, "push_init_ping ok :" + result);
                                Preferences
                                .getInstance(AppContext.getContext())
                                .setBDUserId(null);
                                Preferences
                                        .getInstance(AppContext.getContext())
                                        .setBDChannelId(null);
                                try {
                                    // A value that is not a String throws ClassCastException,
                                    // which the catch below prints; the ids have already been
                                    // cleared by then. Any non-empty string, for example "0", sets
                                    // need_show, while a missing key gives null, which isEmpty
                                    // treats as empty.
                                    String isShowInvite = (String) result.get("show_invite_page");
                                    if (!TextUtils.isEmpty(isShowInvite)) {
                                        Preferences
                                        .getInstance(AppContext.getContext())
                                        .setShowInvite("need_show");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d(TAG, "push_init_ping failed");
                            }
                        }
                    });
        }


        // Runs as soon as the requests are started, not after they complete, so the log line never
        // reflects their outcome.
        updateContent(context, responseString);
    }

    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d("tiantian", messageString);
        // Every message is rebroadcast with action com.zallarel.tiantian.bubble and the raw text in
        // extra bubble. This happens before the custom content is parsed, and parse failures are
        // only printed.
        Intent intent = new Intent("com.zallarel.tiantian.bubble");
        intent.putExtra("bubble", message);
        context.sendBroadcast(intent);
        // 自定义内容中的键为 mykey，示例customContentString： {"mykey":"myvalue"}
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                // A parse failure only prints a stack trace; the parsed object is not kept, and
                // the log line is still appended below.
                customJson = new JSONObject(customContentString);
                if (customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        updateContent(context, messageString);
    }

    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);

        // Called with the raw custom content before it is parsed, so it runs whether or not that
        // content is valid JSON.
        TTUtils.activateProfileAndEntryNews(context, R.id.tab_bar_button_profile, customContentString);

        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateContent(context, notifyString);
    }

    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        // The tag callbacks only log their outcome; they change no app state.
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        updateContent(context, responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        updateContent(context, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        // Unlike the set and delete callbacks, this summary leaves out requestId.
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);

        updateContent(context, responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);

        // 解绑定成功，设置未绑定flag
        if (errorCode == 0) {
            // A failed unbind leaves the bound flag as it was.
            AppConfig.setBind(context, false);
        }
        updateContent(context, responseString);
    }

    /**
     * Each call reads the whole shared log, appends one entry and writes the result back, putting
     * a newline before the entry unless the log was empty. For example, content "onUnbind
     * errorCode=0 requestId = r1" at 14:05:09 adds "14-05-09: onUnbind errorCode=0 requestId =
     * r1".
     */
    private void updateContent(Context context, String content) {
        Log.d(TAG, "updateContent:" + content);
        String logText = "" + AppConfig.logContent;

        if (!logText.equals("")) {
            logText += "\n";
        }

        // The pattern has no date and uses the default time zone, so entries from different days
        // cannot be told apart.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
        logText += sDateFormat.format(new Date()) + ": ";
        logText += content;

        AppConfig.logContent = logText;

    }
}
