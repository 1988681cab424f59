/*
 * Runs the sign-up path of the phone check screen. It requests a code for a number, enters the
 * code the test server issued, and expects the register screen with that phone passed on.
 */
package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class PhoneValidateActivityTest extends OldServerTest {

	@Test
	public void signUpCodeCheckedOpensRegister() throws Exception {
		// With from set to 0, the screen that follows is the register screen.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PhoneValidateActivity.class).putExtra("from", 0);
		PhoneValidateActivity a = Robolectric.buildActivity(PhoneValidateActivity.class, start).setup().get();
		((EditText) a.findViewById(R.id.ett_phone)).setText("13800000001");
		a.findViewById(R.id.btn_next).performClick();
		// The second input row only becomes visible after the code request returns, so the
		// controls are checked after this wait.
		await(() -> a.findViewById(R.id.ll_validate2).getVisibility() == View.VISIBLE);
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.ett_phone, R.id.btn_next, R.id.ett_validate, R.id.btn_ok);
		((EditText) a.findViewById(R.id.ett_validate)).setText(StubServer.verifyCode("13800000001"));
		a.findViewById(R.id.btn_ok).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		// The phone typed on this screen is passed on to the register screen as the phone extra.
		assertEquals("13800000001", next.getStringExtra("phone"));
	}
}
