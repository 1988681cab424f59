/*
 * Signs in through QQAuthActivity twice and checks where each sign-in leads. The first lands on
 * RecommendFriendsActivity. Posting members/finish_bind with a login name and gender for the
 * member then logged in makes the second sign-in go to MainActivity, with the same member id and
 * the bound name.
 */
package com.zallarel.tiantian.ui.qq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.activity.MainActivity;
import com.zallarel.tiantian.ui.activity.RecommendFriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** QQ sign-in through the Tencent stand-in, then the member login on the server. */
public class QQAuthActivityTest extends OldServerTest {

	/**
	 * Sets the activity up, checks its title bar is shown, waits for the activity to finish
	 * itself, and returns the next intent it started.
	 */
	private static Intent signInWithQQ() throws Exception {
		Activity a = Robolectric.buildActivity(QQAuthActivity.class, new Intent()).setup().get();
		Screens.assertShown(a, R.id.action_bar_textview_title);
		// The started intent is only read once the activity is finishing, after the sign-in has
		// run.
		await(() -> a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void newAccountIsRecommendedFriendsAndAKnownOneGoesToTheFeed() throws Exception {
		assertEquals(RecommendFriendsActivity.class.getName(), signInWithQQ().getComponent().getClassName());
		String id = me().getStatus().getCurrentLoginMemberId();
		// The id is read after the first sign-in, so the bind applies to the member that sign-in
		// created.
		post("members/finish_bind", "member_id", id, "login_name", "小周", "gender", "1");
		assertEquals(MainActivity.class.getName(), signInWithQQ().getComponent().getClassName());
		assertEquals(id, me().getStatus().getCurrentLoginMemberId());
		assertEquals("小周", me().getStatus().getCurrentLoginMemberName());
	}
}
