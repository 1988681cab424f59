/*
 * Drives the Weibo sync screen and checks its two layouts. It also checks that the server's
 * weibos/status is_sync flag ends as the user chose, even when the screen is left, put in the
 * background or finished while a request is under way. open reaches the screen as the settings
 * page does. leave cancels the latest dialog and backs out. awaitReply waits for the server flag
 * and then a short extra pause, so the app's own reply can arrive at the closed or stopped screen.
 */
package com.zallarel.tiantian.ui.wbsync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.profile.ProfileTempActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class WeiboSyncActivityTest extends OldServerTest {

	@Test
	public void weiboAuthorizedFromSettingsThenSyncBegun() throws Exception {
		signInOld("13800000091", "小李");
		// The inId extra is set to the settings button's id. The test then finds settings_wbsync
		// in this activity.
		ProfileTempActivity settings = Robolectric.buildActivity(ProfileTempActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ProfileTempActivity.class).putExtra("inId", R.id.iv_button_setting)).setup().get();
		settings.findViewById(R.id.settings_wbsync).performClick();
		// peek leaves the intent queued, so the next line can take it.
		await(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent sync = shadowOf(settings).getNextStartedActivity();
		assertEquals(WeiboSyncActivity.class.getName(), sync.getComponent().getClassName());
		WeiboSyncActivity a = Robolectric.buildActivity(WeiboSyncActivity.class, sync).setup().get();
		// wbsync_begin is only found once the screen has its status and has inflated the layout
		// shown before syncing.
		await(() -> a.findViewById(R.id.wbsync_begin) != null);
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_right_image, R.id.wbsync_body_title, R.id.wbsync_begin, R.id.wbsync_exit);
		a.findViewById(R.id.wbsync_begin).performClick();
		// The click's request runs asynchronously, so the server is polled with a fresh post on
		// each try until it reports the sync.
		await(() -> post("weibos/status", "token", AppConfig.token).getBooleanValue("is_sync"));
		// Ids spelled wb_sync_ belong to the layout shown while syncing, and ids spelled wbsync_
		// belong to the one before it.
		awaitLaidOut(() -> a.findViewById(R.id.wb_sync_body_title) != null);
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.wb_sync_body_title, R.id.wb_sync_body_content);
	}

	/** The sync screen as settings opens it once Weibo is authorized, shown once the status has come. */
	private static ActivityController<WeiboSyncActivity> open() throws Exception {
		ProfileTempActivity settings = Robolectric.buildActivity(ProfileTempActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ProfileTempActivity.class).putExtra("inId", R.id.iv_button_setting)).setup().get();
		settings.findViewById(R.id.settings_wbsync).performClick();
		await(() -> shadowOf(settings).peekNextStartedActivity() != null);
		// The controller is returned, not the activity, so each test can drive the lifecycle
		// itself.
		ActivityController<WeiboSyncActivity> c = Robolectric.buildActivity(WeiboSyncActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
		await(() -> c.get().findViewById(R.id.wbsync_body_title) != null);
		return c;
	}

	/** Back closes the progress dialog, back again leaves the screen. */
	private static void leave(ActivityController<WeiboSyncActivity> c) {
		// A dialog must already be showing from the preceding click; with none, getLatestDialog
		// gives null and this line throws.
		ShadowDialog.getLatestDialog().cancel();
		c.get().onBackPressed();
		// The activity is destroyed here, before the server's reply is awaited.
		c.pause().stop().destroy();
	}

	/** Waits until the server has the sync so, and its reply has reached the app. */
	private static void awaitReply(boolean synced) throws Exception {
		await(() -> post("weibos/status", "token", AppConfig.token).getBooleanValue("is_sync") == synced);
		// Once the server state matches, the test waits 300 ms more by the wall clock. For
		// example, if the flag turns at time t, the test returns after t+300 ms.
		long until = System.currentTimeMillis() + 300;
		await(() -> System.currentTimeMillis() > until);
	}

	/**
	 * Nothing about the screen is asserted. The test checks that the sync still reaches the server
	 * after the screen is gone.
	 */
	@Test
	public void leftWhileSyncBegins() throws Exception {
		signInOld("13800000092", "小李");
		ActivityController<WeiboSyncActivity> c = open();
		c.get().findViewById(R.id.wbsync_begin).performClick();
		leave(c);
		awaitReply(true);
	}

	@Test
	public void homePressedWhileSyncBeginsThenBack() throws Exception {
		signInOld("13800000093", "小李");
		ActivityController<WeiboSyncActivity> c = open();
		c.get().findViewById(R.id.wbsync_begin).performClick();
		// Imitates the home button: pause, save state, stop, with the request still running.
		c.pause().saveInstanceState(new android.os.Bundle()).stop();
		awaitReply(true);
		// Brought back after the reply has come, the screen must show the synced layout.
		c.restart().resume();
		awaitLaidOut(() -> c.get().findViewById(R.id.wb_sync_body_title) != null);
	}

	@Test
	public void leftOrPutAwayWhileStatusIsChecked() throws Exception {
		signInOld("13800000095", "小李");
		// create only: the status request and its dialog start without the activity being started
		// or resumed.
		ActivityController<WeiboSyncActivity> left = Robolectric.buildActivity(WeiboSyncActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WeiboSyncActivity.class)).create();
		left.get().finish();
		left.destroy();
		// the reply dismisses the dialog
		await(() -> !left.get().mDialog.isShowing());
		ActivityController<WeiboSyncActivity> away = Robolectric.buildActivity(WeiboSyncActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WeiboSyncActivity.class)).create();
		// Saved and stopped without a pause, since a created-only activity was never resumed.
		away.saveInstanceState(new android.os.Bundle()).stop();
		await(() -> !away.get().mDialog.isShowing());
		away.restart().resume();
		awaitLaidOut(() -> away.get().findViewById(R.id.wbsync_body_title) != null);
	}

	@Test
	public void leftWhileSyncIsCancelled() throws Exception {
		signInOld("13800000094", "小李");
		// Gives the account a Weibo token on the server before the screen opens, so the screen
		// offers wbsync_cancel. awaitReply(false) then waits for the flag to turn off.
		post("weibos/update_token", "token", AppConfig.token, "channel_id", "2", "open_id", "1", "open_token", "t", "token_expire_at", "0");
		ActivityController<WeiboSyncActivity> c = open();
		c.get().findViewById(R.id.wbsync_cancel).performClick();
		leave(c);
		awaitReply(false);
	}
}
