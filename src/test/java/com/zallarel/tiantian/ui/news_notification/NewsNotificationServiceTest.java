/*
 * Tests NewsNotificationService's window overlay. status stores the enabled flag through TTUtils
 * and returns the service intent this starts. push sends the bubble broadcast and idles the main
 * looper so the receiver has handled it. The test finds the overlay among the views added to the
 * shadowed WindowManager. It checks that counts pushed while disabled stay hidden and that
 * re-enabling shows them. It also checks that a later push replaces the shown counts, and that
 * clicking the overlay hides it and starts MainActivity on the profile.
 */
package com.zallarel.tiantian.ui.news_notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;
import com.zallarel.tiantian.ui.activity.MainActivity;
import com.zallarel.tiantian.ui.utils.TTUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The new-message overlay: counts from the push's bubble broadcast, shown while the screens allow it. */
public class NewsNotificationServiceTest extends ServerTest {

	/**
	 * The next NewsNotificationService intent is expected to have been started by the status
	 * change, and the tests build or restart the service from it.
	 */
	static Intent status(boolean enable) {
		Context app = RuntimeEnvironment.getApplication();
		TTUtils.setNewsNotificationStatus(app, enable);
		return nextStartedService(NewsNotificationService.class);
	}

	static void push(String counts) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zallarel.tiantian.bubble").putExtra("bubble", counts));
		// Idling the main looper delivers the broadcast before the caller inspects the overlay.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void countsWaitWhileADialogIsUpAndShowWhenEnabledAgain() throws Exception {
		// a dialog is up: IgDialogBuilder turns the overlay off
		ServiceController<NewsNotificationService> c = Robolectric.buildService(NewsNotificationService.class, status(false))
				.create().startCommand(0, 1);
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// Picks the first window view holding news_notification_layout. get() throws if the
		// service added no such view on create.
		View overlay = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream()
				.filter(v -> v.findViewById(R.id.news_notification_layout) != null).findFirst().get();

		push("{\"new_comments_count\":2,\"new_fans_count\":1,\"new_likes_count\":0}");
		// Counts arriving while disabled leave the whole overlay GONE.
		assertEquals(View.GONE, overlay.getVisibility());

		// Restarting with the enabling intent and a new start id shows the counts kept from the
		// earlier push.
		c.withIntent(status(true)).startCommand(0, 2);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		Screens.assertShown(overlay, "news_notification", R.id.news_notification_layout, R.id.news_comment, R.id.news_follow);
		assertEquals("2", ((TextView) overlay.findViewById(R.id.news_comment)).getText().toString());
		assertEquals("1", ((TextView) overlay.findViewById(R.id.news_follow)).getText().toString());
		// A zero count hides its view instead of showing 0.
		assertEquals(View.GONE, overlay.findViewById(R.id.news_like).getVisibility());

		// enabled: a new push shows at once
		push("{\"new_likes_count\":5}");
		assertEquals("5", ((TextView) overlay.findViewById(R.id.news_like)).getText().toString());
		// The comment count is absent from this push and its view goes GONE, so counts from the
		// earlier push are not kept.
		assertEquals(View.GONE, overlay.findViewById(R.id.news_comment).getVisibility());

		overlay.findViewById(R.id.news_notification_layout).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		// The service has no activity of its own, so the start is recorded on the application's
		// shadow.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("start_profile", false));
	}
}
