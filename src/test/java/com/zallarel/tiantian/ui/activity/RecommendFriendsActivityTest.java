/*
 * Checks that picking the last recommended member and tapping finish follows that member. One
 * other member exists and the signed-in member is placed in Chengdu. The server's follow list must
 * then name that other member first, and the main screen must open.
 */
package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.MainActivity;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RecommendFriendsActivityTest extends OldServerTest {

	@Test
	public void followsPickedMembers() throws Exception {
		signUp("13800000003", "secret1", "老王");
		String me = signIn("13800000004", "小李").getId();
		inChengdu();
		// mobile_reg is set to true, as the register screen sets it when it opens this screen.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), RecommendFriendsActivity.class).putExtra("mobile_reg", true);
		RecommendFriendsActivity a = Robolectric.buildActivity(RecommendFriendsActivity.class, start).setup().get();
		ListView list = a.findViewById(R.id.lv_recommended_friends);
		await(() -> list.getAdapter().getCount() > 0);
		Screens.assertShown(a, R.id.lv_recommended_friends, R.id.btn_finish);
		// The last row is picked instead of a fixed index, because the list's length depends on
		// the server's candidates. For a list of three rows, last is 2.
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(null, last, 0);
		a.findViewById(R.id.btn_finish).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The token comes from AppConfig, where the test's sign-in left it, and the first entry of
		// the follow list must be the member made at the start.
		assertEquals("老王", post("friends/follows_list", "member_id", me, "token", com.zallarel.tiantian.config.AppConfig.token)
				.getJSONArray("members").getJSONObject(0).getString("login_name"));
	}
}
