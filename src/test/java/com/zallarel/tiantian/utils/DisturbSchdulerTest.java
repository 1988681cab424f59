/*
 * Opens the settings page of ProfileTempActivity and goes to the do-not-disturb screen, then
 * clicks each of three choices. After each click it checks the period stored under no_disturb in
 * the baidu_push preferences. For the working-hours choice it also checks that the server's
 * push_type becomes 2.
 */
package com.zallarel.tiantian.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplicationPushTest;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.profile.ProfileTempActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The do-not-disturb period picked in the old settings is the one the scheduler applies and the server keeps. */
public class DisturbSchdulerTest extends OldServerTest {

	@Before
	public void signedOut() {
		TTApplicationPushTest.clearSession();
	}

	static String quietHours() {
		// Gives null when no period has been stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("baidu_push", Context.MODE_PRIVATE).getString("no_disturb", null);
	}

	@Test
	public void chosenPeriodIsApplied() throws Exception {
		String me = signIn("13800000001", "alice").getId();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ProfileTempActivity.class)
				.putExtra("inId", R.id.iv_button_setting).putExtra("member_id", me);
		ProfileTempActivity a = Robolectric.buildActivity(ProfileTempActivity.class, start).setup().get();
		a.findViewById(R.id.settings_disturb).performClick();
		await(() -> a.findViewById(R.id.disturb_working_time_layout) != null);

		a.findViewById(R.id.disturb_working_time_layout).performClick();
		// Stored by the click itself, so it is read without waiting, while the server's copy is
		// polled next. Hours and minutes are unpadded, as in 9:0-18:0.
		assertEquals("9:0-18:0", quietHours());
		await(() -> post("members/get_push_period", "token", AppConfig.token).getJSONObject("data").getIntValue("push_type") == 2);

		a.findViewById(R.id.disturb_night_time_layout).performClick();
		assertEquals("22:0-8:0", quietHours());
		a.findViewById(R.id.disturb_disabled_layout).performClick();
		// Turning the period off stores 0:0-0:0, not an empty value.
		assertEquals("0:0-0:0", quietHours());
	}
}
