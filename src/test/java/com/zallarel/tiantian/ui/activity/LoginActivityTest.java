/*
 * Tests the phone login screen against the test server, with one successful login and two
 * refusals: a wrong password reported by the server and an empty password caught on the screen.
 */
package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends OldServerTest {

	/**
	 * Opens the screen, checks that its controls are shown, fills both fields and taps login. It
	 * returns at once, so callers wait for whatever result arrives later.
	 */
	private LoginActivity open(String mobile, String password) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.assertShown(a, R.id.username, R.id.password, R.id.login_button, R.id.regist_button, R.id.forgot_password_link);
		((EditText) a.findViewById(R.id.username)).setText(mobile);
		((EditText) a.findViewById(R.id.password)).setText(password);
		a.findViewById(R.id.login_button).performClick();
		return a;
	}

	@Test
	public void signsInAndOpensFeedTab() throws Exception {
		// The member id from sign-up is kept so it can be compared with the id the app stores
		// after login.
		String id = signUp("13800000005", "secret1", "小红").getJSONObject("member").getString("id");
		LoginActivity a = open("13800000005", "secret1");
		await(() -> a.isFinishing());
		assertEquals(HomePageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The stored login member id must match the id the server gave at sign-up.
		assertEquals(id, me().getStatus().getCurrentLoginMemberId());
	}

	@Test
	public void showsServerErrorAndRefusesEmptyPassword() throws Exception {
		signUp("13800000005", "secret1", "小红");
		LoginActivity a = open("13800000005", "wrong1");
		// The server's refusal arrives later, so the test waits for a toast before checking that
		// the screen stayed open.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(a.isFinishing());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		open("13800000005", "");
		// This dialog is checked right after the click with no wait, so the empty-password check
		// answers at once, unlike the server toast above.
		assertEquals("密码未填写，登录失败", dialogMessage());
	}
}
