/*
 * Tests the register screen for a phone given in its intent. One test verifies the phone on the
 * server first, signs up, and expects the recommendations screen with mobile_reg set and the name
 * stored both in the app and on the server. It then checks that the next screen's member-only
 * request succeeds. The other test checks the screen's own refusals of a short password and of
 * unchecked terms.
 */
package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class RegisterActivityTest extends OldServerTest {

	/**
	 * Fills name, password and the terms box and checks the controls, but does not tap sign up, so
	 * each test can change fields between clicks.
	 */
	private RegisterActivity open(String phone, String name, String password, boolean agree) throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("phone", phone);
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, start).setup().get();
		((EditText) a.findViewById(R.id.username)).setText(name);
		((EditText) a.findViewById(R.id.password)).setText(password);
		((CheckBox) a.findViewById(R.id.cb1)).setChecked(agree);
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.iv_avatar, R.id.username, R.id.password, R.id.email, R.id.rb1, R.id.rb2, R.id.cb1, R.id.tv_agreement, R.id.signUpButton);
		return a;
	}

	@Test
	public void createsMemberAndOpensRecommendFriends() throws Exception {
		// The SIGNUP code is sent and checked through the API beforehand, so the screen starts
		// with a phone the server has already verified.
		post("members/send_verify_code", "mobile_num", "13800000002", "verify_to", "SIGNUP");
		post("members/check_mobile", "mobile_num", "13800000002", "verify_code", StubServer.verifyCode("13800000002"));
		inChengdu();
		RegisterActivity a = open("13800000002", "小明", "secret1", true);
		a.findViewById(R.id.signUpButton).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RecommendFriendsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("mobile_reg", false));
		assertEquals("小明", me().getStatus().getCurrentLoginMemberName());
		// A fresh login through the API shows that the member was created with this password and
		// name.
		JSONObject login = post("members/login", "mobile_num", "13800000002", "password", "secret1");
		assertEquals("小明", login.getJSONObject("member").getString("login_name"));
		// the next screen's member-only call is signed by the token cookie that create set
		RecommendFriendsActivity r = Robolectric.buildActivity(RecommendFriendsActivity.class, next).setup().get();
		// The list filling up shows that the recommendation request, sent with the new member's
		// token, succeeded.
		await(() -> ((ListView) r.findViewById(R.id.lv_recommended_friends)).getAdapter().getCount() > 0);
	}

	@Test
	public void refusesShortPasswordAndUnacceptedTerms() throws Exception {
		// Three characters fall below the 6 to 15 range in the toast. Terms are accepted, so only
		// the length check fails.
		RegisterActivity a = open("13800000002", "小明", "123", true);
		a.findViewById(R.id.signUpButton).performClick();
		assertEquals("密码长度应为6至15位", ShadowToast.getTextOfLatestToast());
		((CheckBox) a.findViewById(R.id.cb1)).setChecked(false);
		((EditText) a.findViewById(R.id.password)).setText("secret1");
		// The password is now valid but the terms are unchecked, so the toast changes to the
		// agreement message. The final assertion shows that neither click started a screen.
		a.findViewById(R.id.signUpButton).performClick();
		assertEquals("你必须同意天天用户协议", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
