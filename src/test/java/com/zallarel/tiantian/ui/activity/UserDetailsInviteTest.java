/*
 * Opens the old member page for the signed-in member and waits until the invite title and
 * description stored in Preferences both mention the member's name.
 */
package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.base.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The old member page keeps the invite text that the server builds for the signed-in member (members/invite_join). */
public class UserDetailsInviteTest extends OldServerTest {

	@Test
	public void inviteTextOfMemberKept() throws Exception {
		// The id from the sign-in is passed as member_id, so the page is opened for the signed-in
		// member.
		String id = signInOld("13800000031", "小周").getId();
		HomeTempActivity a = Robolectric.buildActivity(HomeTempActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeTempActivity.class)
				.putExtra("member_id", id).putExtra("member_name", "小周").putExtra("inId", R.id.row_feed_photo_profile_name)).setup().get();
		Preferences prefs = Preferences.getInstance(a);
		// The title is awaited because it arrives from the server. Once it holds the name, the
		// description is checked without a wait.
		await(() -> prefs.getInviteTitle().contains("小周"));
		assertTrue(prefs.getInviteDes().contains("小周"));
	}
}
