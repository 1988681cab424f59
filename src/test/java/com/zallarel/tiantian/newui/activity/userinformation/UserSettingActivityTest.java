/*
 * Checks the settings screen: reaching it from one's own profile, opening each row's screen,
 * logging out, clearing the cache and checking for updates. Logout is checked on the server, in
 * AppConfig, in the sent broadcasts and in the screen that follows. onNetwork sets the active
 * connection before the screen starts, since the update check answers differently on Wi-Fi and on
 * mobile data.
 */
package com.zallarel.tiantian.newui.activity.userinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.feedback.ConversationActivity;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.newui.activity.mine.MineServerTest;
import com.zallarel.tiantian.ui.activity.WelcomeActivity;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class UserSettingActivityTest extends MineServerTest {

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        UserInfo me = signIn("13900000001", "me");
        UserInfoActivity profile = start(UserInfoActivity.class, "member_id", me.getId());
        // The settings button is looked up inside the action bar view, so only that bar's
        // btn_right is used.
        profile.findViewById(R.id.view_action_bar).findViewById(R.id.btn_right).performClick();
        next(profile, UserSettingActivity.class);

        UserSettingActivity screen = start(UserSettingActivity.class);
        Screens.assertShown(screen, R.id.settings_disturb, R.id.settings_wbsync, R.id.togglebutton, R.id.settings_clear_cache,
                R.id.settings_check_update, R.id.settings_feedback, R.id.settings_about, R.id.settings_logout);
        // rows and opened are parallel arrays: tapping rows[i] must start opened[i].
        int[] rows = { R.id.settings_disturb, R.id.settings_feedback, R.id.settings_wbsync, R.id.settings_about };
        Class<?>[] opened = { DisturbSettingActivity.class, ConversationActivity.class, WeiboSyncActivity.class, AboutUsActivity.class };
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            next(screen, opened[i]);
        }
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToTheWelcomeScreen() throws Exception {
        signIn("13900000001", "me");
        // The token is kept before logout, because logging out clears AppConfig.token.
        String token = token();
        UserSettingActivity screen = start(UserSettingActivity.class);
        screen.findViewById(R.id.settings_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit dialog offers three choices, and appexit is the one that logs out.
        Screens.assertShown(dialog.getWindow().getDecorView(), "exit", R.id.appexit, R.id.appbackground, R.id.appcancel);
        dialog.findViewById(R.id.appexit).performClick();
        // Polling with the old token until the server answers with code 999 shows that the session
        // ended on the server.
        await(() -> post("members/get_push_period", "token", token).getIntValue("code") == 999);

        assertNull(AppConfig.token);
        // The LOGOUT broadcast is looked for among all broadcasts the application has sent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.zallarel.tiantian.LOGOUT".equals(i.getAction())));
        assertTrue(screen.isFinishing());
        // After logout the settings screen finishes and starts the welcome screen.
        Intent welcome = next(screen, WelcomeActivity.class);
    }

    @Test
    public void clearCacheAndUpdateCheckTellTheUser() throws Exception {
        signIn("13900000001", "me");
        // The Wi-Fi connection is set before the screen starts, so the update check runs instead
        // of being refused.
        onNetwork(ConnectivityManager.TYPE_WIFI);
        UserSettingActivity screen = start(UserSettingActivity.class);
        screen.findViewById(R.id.settings_clear_cache).performClick();
        // The cache clear reports its toast straight away, with no waiting.
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.settings_check_update).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckOnMobileDataSaysItWaitsForWifi() throws Exception {
        signIn("13900000001", "me");
        // On mobile data, the update check refuses and tells the user it waits for Wi-Fi.
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        UserSettingActivity screen = start(UserSettingActivity.class);
        screen.findViewById(R.id.settings_check_update).performClick();
        assertEquals("没有Wi-Fi连接，只在Wi-Fi下检查更新", ShadowToast.getTextOfLatestToast());
    }

    /** Connects the device to that network only. */
    private static void onNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is made connected and available with the given type and subtype 0,
        // replacing any other connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }
}
