/*
 * Opens the old splash screen directly and checks where it sends a signed-in member and a guest,
 * and that it shows no update dialog.
 */
package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.zallarel.tiantian.ui.OldServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.SharedPrefsHelper;

/** The old splash (no launcher filter): opened directly. */
public class MainActivityTest extends OldServerTest {

	private MainActivity open() throws Exception {
		// The flag is written before the activity is built, because the splash reads it during
		// setup. The helper then waits until the splash has started its next screen.
		SharedPrefsHelper.getInstance().putBoolean("is_first_login", false);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return a;
	}

	@Test
	public void signedInMemberGoesToTheFeedTab() throws Exception {
		signInOld("13800000071", "小李");
		assertEquals(HomePageActivity.class.getName(), shadowOf(open()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noUpdateOfferedForTheVersionTheServerNames() throws Exception {
		open();
		// A null dialog message means the splash offered no update.
		assertNull(dialogMessage());
	}

	@Test
	public void guestGoesToWelcome() throws Exception {
		assertEquals(WelcomeActivity.class.getName(), shadowOf(open()).getNextStartedActivity().getComponent().getClassName());
	}
}
