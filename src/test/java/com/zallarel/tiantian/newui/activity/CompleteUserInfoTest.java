/*
 * Tests the screen shown after a first QQ sign-in, where a new account picks a nickname and, in
 * one case, a gender. firstQqSignIn drives the welcome screen to that sign-in and returns the
 * intent that opens this screen. submit fills in a nickname, presses the confirm view and waits
 * for an outcome. Results are checked on the server through members/show, and in the UI through
 * started screens, toasts, the prompt text and broadcasts.
 */
package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;
import com.zallarel.tiantian.ui.activity.LoginHubTest;
import com.zallarel.tiantian.ui.activity.RecommendFriendsActivity;
import com.zallarel.tiantian.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new third-party account's nickname and gender, or skipping them, after its first sign-in. */
public class CompleteUserInfoTest extends ServerTest {

    /** A first QQ sign-in from the login screen: the intent it opens this screen with. */
    public static Intent firstQqSignIn() throws Exception {
        return LoginHubTest.choose(Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get(),
                R.id.toolbar_button_qq);
    }

    public static CompleteUserInfoActivity submit(Intent start, String nickname) throws Exception {
        // The nickname is typed before the views are checked, so the prompt and the confirm view
        // are in their filled state.
        CompleteUserInfoActivity a = Robolectric.buildActivity(CompleteUserInfoActivity.class, start).setup().get();
        ((EditText) a.findViewById(R.id.input_you_nickname)).setText(nickname);
        Screens.assertShown(a, R.id.iv_back, R.id.input_you_nickname, R.id.prompt, R.id.tv_right);
        a.findViewById(R.id.tv_right).performClick();
        // The toast count is read after the click. The wait then ends as soon as a screen is
        // started or a further toast appears, so it covers both the success and the refusal path.
        int toasts = ShadowToast.shownToastCount();
        await(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        return a;
    }

    static String nameOnServer(String memberId) throws Exception {
        // The nickname is read as the member's login_name.
        return post("members/show", "member_id", memberId).getJSONObject("member").getString("login_name");
    }

    @Test
    public void theNicknameIsSavedThenRecommendedFriendsOpen() throws Exception {
        Intent start = firstQqSignIn();
        CompleteUserInfoActivity a = submit(start, "grace");
        assertEquals(RecommendFriendsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The member_id extra of the opening intent names the new account on the server.
        assertEquals("grace", nameOnServer(start.getStringExtra("member_id")));
    }

    @Test
    public void aWeChatAccountGoesOnToTheLauncherAndTheLoginScreensClose() throws Exception {
        // channel_id 3 together with EXTRA_IS_SHOW true is the case where the gender choice is
        // shown; this test asserts gender_layout is visible.
        Intent start = firstQqSignIn().putExtra("channel_id", 3).putExtra(CompleteUserInfoActivity.EXTRA_IS_SHOW, true);
        CompleteUserInfoActivity open = Robolectric.buildActivity(CompleteUserInfoActivity.class, start).setup().get();
        assertTrue(open.findViewById(R.id.gender_layout).isShown());
        open.findViewById(R.id.your_gender_femail).performClick();
        Screens.assertShown(open, R.id.input_you_nickname, R.id.your_gender_femail_checkbox, R.id.your_gender_femail, R.id.your_gender_mail_checkbox, R.id.your_gender_mail, R.id.tv_right);
        ((EditText) open.findViewById(R.id.input_you_nickname)).setText("heidi");
        open.findViewById(R.id.tv_right).performClick();
        await(() -> shadowOf(open).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        // Besides starting MainActivity, finishing this path broadcasts the login-success action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.zallarel.tiantian.LOGIN_SUCCESSED".equals(i.getAction())));
        // After the your_gender_femail entry is chosen, the server holds -1 as the member's
        // gender.
        assertEquals(-1, post("members/show", "member_id", start.getStringExtra("member_id"))
                .getJSONObject("member").getIntValue("gender"));
    }

    @Test
    public void aTakenOrEmptyNameIsRefused() throws Exception {
        // Registering "ivan" first makes that nickname taken for the new account.
        signUp("13800000007", "secret1", "ivan");
        Intent start = firstQqSignIn();
        CompleteUserInfoActivity a = submit(start, "ivan");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("昵称已被使用", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.input_you_nickname)).setText("");
        // Emptying the field is enough to update the prompt and disable the confirm view, with no
        // click at all.
        assertEquals("用户名不能为空", ((TextView) a.findViewById(R.id.prompt)).getText().toString());
        assertFalse(a.findViewById(R.id.tv_right).isClickable());
    }

    @Test
    public void backSkipsAndTheServerGivesADefaultName() throws Exception {
        Intent start = firstQqSignIn();
        CompleteUserInfoActivity a = Robolectric.buildActivity(CompleteUserInfoActivity.class, start).setup().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // The default name is set on the server after the screen closes, so it is awaited rather
        // than read at once.
        await(() -> !nameOnServer(start.getStringExtra("member_id")).isEmpty());
        assertTrue(nameOnServer(start.getStringExtra("member_id")).startsWith("用户"));
    }
}
