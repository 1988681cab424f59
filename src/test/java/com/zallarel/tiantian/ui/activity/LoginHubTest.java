/*
 * Exercises the welcome screen's five sign-in buttons against the test server. The choose helper
 * checks that every button is shown, taps one and returns the started intent. Each test then
 * builds that intent into the next activity itself and checks which screen follows, which channel
 * number and member id are passed on, and whether the welcome screen closes. WeChat's address is
 * taken from a system property, so tests can point it at the stub server or at a local socket that
 * drops every connection.
 */
package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.CompleteUserInfoActivity;
import com.zallarel.tiantian.newui.activity.HomePageActivity;
import com.zallarel.tiantian.newui.activity.LoginActivity;
import com.zallarel.tiantian.newui.activity.MainActivity;
import com.zallarel.tiantian.newui.activity.PhoneValidateActivity;
import com.zallarel.tiantian.newui.activity.RegisterActivity;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.SharedPrefsHelper;

/** The login screen that the launcher opens: phone login and sign-up, QQ and Weibo through the sign-in stand-ins. */
public class LoginHubTest extends OldServerTest {

    /**
     * Waits with peek so that the wait consumes nothing, then takes the intent with
     * getNextStartedActivity. A later call on the same hub therefore sees nothing from this tap.
     */
    public static Intent choose(WelcomeActivity hub, int button) throws Exception {
        Screens.assertShown(hub, R.id.toolbar_button_login, R.id.toolbar_button_register, R.id.toolbar_button_qq, R.id.toolbar_button_sina, R.id.toolbar_button_wx);
        hub.findViewById(button).performClick();
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void phoneLoginOpensTheLoginScreenAndALoginClosesThisOne() throws Exception {
        signUp("13800000005", "secret1", "erin");
        WelcomeActivity hub = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
        Intent login = choose(hub, R.id.toolbar_button_login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login intent from the hub is built into the login screen by hand, because the
        // started intent is only recorded and never launched.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) a.findViewById(R.id.username)).setText("13800000005");
        ((EditText) a.findViewById(R.id.password)).setText("secret1");
        // The login is submitted through tv_right here. Only after this screen finishes is the hub
        // checked, since the hub closes as a result of the login.
        a.findViewById(R.id.tv_right).performClick();
        await(() -> a.isFinishing());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void registerChecksThePhoneThenSignsTheNewMemberIn() throws Exception {
        WelcomeActivity hub = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
        PhoneValidateActivity v = Robolectric.buildActivity(PhoneValidateActivity.class,
                choose(hub, R.id.toolbar_button_register)).setup().get();
        ((EditText) v.findViewById(R.id.ett_phone)).setText("13800000006");
        v.findViewById(R.id.btn_next).performClick();
        // The phone field stops being focusable once the code request has gone through, and that
        // must happen before any code is entered.
        await(() -> !v.findViewById(R.id.ett_phone).isFocusable());
        // Picks a code that surely differs from the real one. If the server issued 000000, then
        // 111111 is used instead.
        String wrong = "000000".equals(StubServer.verifyCode("13800000006")) ? "111111" : "000000";
        ((EditText) v.findViewById(R.id.ett_validate)).setText(wrong);
        v.findViewById(R.id.btn_ok).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The expected toast is taken from the server's own reply to the same wrong code, so the
        // test follows whatever message check_mobile gives.
        assertEquals(post("members/check_mobile", "mobile_num", "13800000006", "verify_code", wrong).getString("message"),
                ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.ett_validate)).setText(StubServer.verifyCode("13800000006"));
        v.findViewById(R.id.btn_ok).performClick();
        await(() -> shadowOf(v).peekNextStartedActivity() != null);

        // The intent that the validation screen started becomes the register screen, with whatever
        // extras the validation screen put in it.
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, shadowOf(v).getNextStartedActivity()).setup().get();
        ((EditText) r.findViewById(R.id.username)).setText("hank");
        ((EditText) r.findViewById(R.id.password)).setText("secret1");
        ((CheckBox) r.findViewById(R.id.cb1)).setChecked(true);
        r.findViewById(R.id.signUpButton).performClick();
        await(() -> shadowOf(r).peekNextStartedActivity() != null);
        // After sign-up the app goes to the main screen and stores the new login name in its user
        // info.
        assertEquals(MainActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertEquals("hank", TTApplication.getInstance().getUserInfo().getLogin_name());
        // A code of 0 from get_push_period, sent with the token saved in shared preferences, shows
        // that the token stored after sign-up is accepted by the server.
        assertEquals(0, post("members/get_push_period", "token", SharedPrefsHelper.getInstance().getString("token")).getIntValue("code"));
    }

    @Test
    public void aNewQqAccountCompletesItsProfileAndAKnownOneGoesHome() throws Exception {
        WelcomeActivity hub = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
        // The first QQ sign-in of an unknown account goes straight to profile completion and
        // closes the hub.
        Intent complete = choose(hub, R.id.toolbar_button_qq);
        assertEquals(CompleteUserInfoActivity.class.getName(), complete.getComponent().getClassName());
        // The member id is already in the app's user info once the QQ sign-in returns, and the
        // intent must carry the same id along with channel 1.
        String memberId = TTApplication.getInstance().getUserInfo().getMember_id();
        assertEquals(memberId, complete.getStringExtra("member_id"));
        assertEquals(1, complete.getIntExtra("channel_id", 0));
        assertTrue(hub.isFinishing());
        // Finishing the bind directly on the server, with a login name and gender, makes the
        // account complete. The next QQ sign-in from a fresh hub must then land on the home page
        // with the same id and the new name.
        post("members/finish_bind", "member_id", memberId, "login_name", "frank", "gender", "1");

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
        assertEquals(HomePageActivity.class.getName(), choose(again, R.id.toolbar_button_qq).getComponent().getClassName());
        assertEquals(memberId, TTApplication.getInstance().getUserInfo().getMember_id());
        assertEquals("frank", TTApplication.getInstance().getUserInfo().getLogin_name());
        assertTrue(again.isFinishing());
    }

    @Test
    public void weChatSignsInOnItsOwnChannelThroughTheAppsWeChatEntry() throws Exception {
        // The app's WeChat requests go to the address in this property. Pointing it at the stub
        // server lets the code exchange be answered.
        System.setProperty("tiantian.wechat", stubserver.StubServer.baseUrl());
        WelcomeActivity hub = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
        // The tap yields an intent for the app's WeChat entry activity. It is built by hand below
        // to play WeChat's answer.
        Intent answer = choose(hub, R.id.toolbar_button_wx);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        await(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent complete = shadowOf(entry).getNextStartedActivity();
        assertEquals(CompleteUserInfoActivity.class.getName(), complete.getComponent().getClassName());
        // WeChat sign-ins use channel 3, apart from QQ on 1 and Weibo on 2.
        assertEquals(3, complete.getIntExtra("channel_id", 0));
        String memberId = complete.getStringExtra("member_id");
        post("members/finish_bind", "member_id", memberId, "login_name", "gina", "gender", "2");

        // The same answer intent is replayed after the bind. This time the entry must open the
        // home page and keep the same member id.
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(HomePageActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(memberId, TTApplication.getInstance().getUserInfo().getMember_id());
    }

    @Test
    public void weChatEntryClosesWithAMessageWhenWeChatRefusesTheCode() throws Exception {
        System.setProperty("tiantian.wechat", stubserver.StubServer.baseUrl());
        WelcomeActivity hub = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
        // An empty auth token in the answer makes the exchange fail, and the entry must finish
        // with the retry toast.
        Intent answer = choose(hub, R.id.toolbar_button_wx).putExtra("_wxapi_sendauth_resp_token", "");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        await(entry::isFinishing);
        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatEntryClosesWithAMessageWhenWeChatsServerDropsTheConnection() throws Exception {
        // Port 0 asks the system for a free port. The thread accepts each connection and closes it
        // at once, so the app sees a dropped connection rather than a refused one.
        try (java.net.ServerSocket dropping = new java.net.ServerSocket(0)) {
            Thread server = new Thread(() -> {
                try {
                    while (true) dropping.accept().close();
                } catch (java.io.IOException e) {
                    // closed at the end of the test
                }
            });
            // The thread is a daemon so that, while blocked in accept, it cannot keep the JVM
            // alive. Closing the socket at the end of the try block makes accept throw, which ends
            // the loop.
            server.setDaemon(true);
            server.start();
            System.setProperty("tiantian.wechat", "http://127.0.0.1:" + dropping.getLocalPort() + "/");
            WelcomeActivity hub = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
            Intent answer = choose(hub, R.id.toolbar_button_wx);
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
            await(entry::isFinishing);
            assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void weiboSignsInOnItsOwnChannel() throws Exception {
        WelcomeActivity hub = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
        Intent complete = choose(hub, R.id.toolbar_button_sina);
        assertEquals(CompleteUserInfoActivity.class.getName(), complete.getComponent().getClassName());
        // Weibo sign-ins use channel 2.
        assertEquals(2, complete.getIntExtra("channel_id", 0));

        WelcomeActivity qq = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
        // A QQ sign-in from a fresh hub gets a different member id than the Weibo one, so the
        // accounts are kept apart by channel.
        assertFalse(complete.getStringExtra("member_id").equals(
                choose(qq, R.id.toolbar_button_qq).getStringExtra("member_id")));
    }
}
