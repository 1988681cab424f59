/*
 * Walks the login screen's three paths, each settled by a server reply: password login,
 * registration after an SMS code check, and password reset after the same check. Screens are built
 * one at a time, and the intent one screen starts is handed to the next screen's builder, so each
 * step receives exactly the extras the previous step set. The next helper waits for either a
 * launch or a new toast, and tests tell success from refusal by whether it returns an intent.
 * Server state is then checked directly, for example by logging in with the new password.
 */
package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;
import com.zallarel.tiantian.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.SharedPrefsHelper;

/** Phone login, the SMS code check, sign-up and password reset, as the login screen leads to them. */
public class PhoneSignInTest extends ServerTest {

    /**
     * Sets the text directly with no focus or key events, so only what the screen reads on click
     * matters.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The screen that this one opens on the server's reply, or null when it shows a message instead. */
    static Intent next(Activity a) throws Exception {
        // Counting toasts first keeps a toast from an earlier step from ending the wait; peek
        // leaves the intent queued for the get below, which yields null when only a toast came.
        int toasts = ShadowToast.shownToastCount();
        await(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * A fresh login screen per call; the outcome is read afterwards with next, or from a dialog
     * when the input is refused locally.
     */
    static LoginActivity login(String mobile, String password) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        type(a, R.id.username, mobile);
        type(a, R.id.password, password);
        Screens.assertShown(a, R.id.username, R.id.password, R.id.tv_right, R.id.regist_button, R.id.forgot_password_link);
        a.findViewById(R.id.tv_right).performClick();
        return a;
    }

    /** The login screen's register or forgot-password link, then the code sent to the number and typed in. */
    static Activity validate(int link, String mobile) throws Exception {
        // The link's started intent is passed unchanged to PhoneValidateActivity, so the validate
        // screen receives whatever extras the chosen link set.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        login.findViewById(link).performClick();
        PhoneValidateActivity a = Robolectric.buildActivity(PhoneValidateActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(a, R.id.ett_phone, mobile);
        a.findViewById(R.id.btn_next).performClick();
        // The wait ends when the phone field stops being focusable or when any toast has been
        // shown.
        await(() -> !a.findViewById(R.id.ett_phone).isFocusable() || ShadowToast.getLatestToast() != null);
        Screens.assertShown(a, R.id.ett_phone, R.id.btn_next, R.id.ett_validate, R.id.btn_ok);
        return a;
    }

    @Test
    public void phoneLoginSavesTheSessionAndGoesHome() throws Exception {
        signUp("13800000002", "secret1", "bob");
        LoginActivity a = login("13800000002", "secret1");
        assertEquals(HomePageActivity.class.getName(), next(a).getComponent().getClassName());
        // A successful login finishes the login screen as well as opening the home screen.
        assertTrue(a.isFinishing());
        assertEquals("bob", TTApplication.getInstance().getUserInfo().getLogin_name());
        // The session is stored under loginNum and token; the stored token is then proven valid by
        // a members/show call returning code 0.
        assertEquals("13800000002", SharedPrefsHelper.getInstance().getString("loginNum"));
        String token = SharedPrefsHelper.getInstance().getString("token");
        assertEquals(0, post("members/show", "token", token, "member_id",
                TTApplication.getInstance().getUserInfo().getMember_id()).getIntValue("code"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldIsRefused() throws Exception {
        signUp("13800000002", "secret1", "bob");
        LoginActivity a = login("13800000002", "wrong12");
        assertNull(next(a));
        // The expected toast is whatever the server says for the same bad credentials, so the test
        // follows the server's wording.
        assertEquals(post("members/login", "mobile_num", "13800000002", "password", "wrong12").getString("message"),
                ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // An empty password is refused before any request: the message appears in a dialog's
        // message view and no screen starts.
        LoginActivity empty = login("13800000002", "");
        assertEquals("密码未填写，登录失败",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void signUpChecksTheCodeThenCreatesTheAccount() throws Exception {
        Activity v = validate(R.id.regist_button, "13800000003");
        // The stub server reports the code it issued for this number.
        type(v, R.id.ett_validate, StubServer.verifyCode("13800000003"));
        v.findViewById(R.id.btn_ok).performClick();
        Intent register = next(v);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("13800000003", register.getStringExtra("phone"));

        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        type(r, R.id.username, "carol");
        type(r, R.id.password, "secret2");
        // rb2 yields the gender 1 asserted below, and cb1 is the agreement box without which
        // sign-up is refused.
        r.findViewById(R.id.rb2).performClick();
        r.findViewById(R.id.cb1).performClick();
        Screens.assertShown(r, R.id.username, R.id.password, R.id.email, R.id.rb1, R.id.rb2, R.id.cb1, R.id.tv_agreement, R.id.signUpButton);
        r.findViewById(R.id.signUpButton).performClick();
        assertEquals(MainActivity.class.getName(), next(r).getComponent().getClassName());
        assertEquals("carol", TTApplication.getInstance().getUserInfo().getLogin_name());
        assertEquals(1, TTApplication.getInstance().getUserInfo().getGender());
        assertEquals(0, post("members/login", "mobile_num", "13800000003", "password", "secret2").getIntValue("code"));
    }

    @Test
    public void aWrongCodeOrAnUnacceptedFormIsRefused() throws Exception {
        Activity v = validate(R.id.regist_button, "13800000003");
        // Picks a code sure to differ from the issued one: 111111 when the issued code is 000000,
        // otherwise 000000.
        type(v, R.id.ett_validate, "000000".equals(StubServer.verifyCode("13800000003")) ? "111111" : "000000");
        v.findViewById(R.id.btn_ok).performClick();
        assertNull(next(v));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // Built directly with only the phone extra and cb1 left unchecked, so the agreement toast
        // is expected and nothing starts.
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("phone", "13800000003")).setup().get();
        type(r, R.id.username, "carol");
        type(r, R.id.password, "secret2");
        r.findViewById(R.id.signUpButton).performClick();
        assertEquals("你必须同意天天用户协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    @Test
    public void aForgottenPasswordIsResetThenTheLoginScreenOpens() throws Exception {
        signUp("13800000004", "secret1", "dave");
        Activity v = validate(R.id.forgot_password_link, "13800000004");
        type(v, R.id.ett_validate, StubServer.verifyCode("13800000004"));
        v.findViewById(R.id.btn_ok).performClick();
        Intent reset = next(v);
        assertEquals(PasswordResetActivity.class.getName(), reset.getComponent().getClassName());

        PasswordResetActivity p = Robolectric.buildActivity(PasswordResetActivity.class, reset).setup().get();
        Screens.assertShown(p, R.id.iv_back, R.id.ett_new_password, R.id.ett_re_password, R.id.btn_ok);
        type(p, R.id.ett_new_password, "newpass1");
        // A mismatched confirmation comes first and must only produce a toast; the matching value
        // then succeeds.
        type(p, R.id.ett_re_password, "newpass2");
        p.findViewById(R.id.btn_ok).performClick();
        assertEquals("新密码和确认不一致", ShadowToast.getTextOfLatestToast());
        type(p, R.id.ett_re_password, "newpass1");
        p.findViewById(R.id.btn_ok).performClick();
        assertEquals(WelcomeActivity.class.getName(), next(p).getComponent().getClassName());
        // The new password is proven by a server login returning code 0.
        assertEquals(0, post("members/login", "mobile_num", "13800000004", "password", "newpass1").getIntValue("code"));
    }
}
