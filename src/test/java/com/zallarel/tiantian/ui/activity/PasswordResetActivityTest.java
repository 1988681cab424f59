/*
 * Checks the screen that sets a new password for the phone given in its intent. With a verified
 * code, the new password works for login and the welcome screen follows. A mismatched confirmation
 * is refused with a toast, and no screen is started.
 */
package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class PasswordResetActivityTest extends OldServerTest {

	/**
	 * Fills both fields, checks the controls and taps ok. The mismatch toast is read right after
	 * this returns, so that check must answer on the click itself.
	 */
	private PasswordResetActivity open(String password, String again) throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PasswordResetActivity.class).putExtra("phone", "13800000006");
		PasswordResetActivity a = Robolectric.buildActivity(PasswordResetActivity.class, start).setup().get();
		((EditText) a.findViewById(R.id.ett_new_password)).setText(password);
		((EditText) a.findViewById(R.id.ett_re_password)).setText(again);
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.ett_new_password, R.id.ett_re_password, R.id.btn_ok);
		a.findViewById(R.id.btn_ok).performClick();
		return a;
	}

	@Test
	public void setsNewPasswordAndReturnsToWelcome() throws Exception {
		signUp("13800000006", "secret1", "阿花");
		// The FORGET_PASSWORD code is sent and checked through the API beforehand, so the screen
		// starts with a phone the server has already verified.
		post("members/send_verify_code", "mobile_num", "13800000006", "verify_to", "FORGET_PASSWORD");
		post("members/check_mobile", "mobile_num", "13800000006", "verify_code", StubServer.verifyCode("13800000006"));
		PasswordResetActivity a = open("secret2", "secret2");
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(WelcomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Logging in with secret2 through the API proves that the change reached the server, not
		// just the screen.
		assertEquals(0, (int) post("members/login", "mobile_num", "13800000006", "password", "secret2").getInteger("code"));
	}

	@Test
	public void refusesUnmatchedConfirmation() throws Exception {
		PasswordResetActivity a = open("secret2", "secret3");
		assertEquals("新密码和确认不一致", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
