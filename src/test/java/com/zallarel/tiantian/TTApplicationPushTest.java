/*
 * Tests TTApplication's Umeng push handling under Robolectric against the stub server. Each test
 * builds a UMessage with message() and hands it straight to the agent's message handler or
 * notification-click handler, as the SDK would on delivery. It then checks the preference flags,
 * the badge count, the bubble view held by the window manager, or the next started activity.
 * Sessions come from signIn and signUp in ServerTest, and clearSession runs before each test so no
 * session carries over. appInFront fakes the running task list so the handlers see the home page
 * on top.
 */
package com.zallarel.tiantian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.HomePageActivity;
import com.zallarel.tiantian.newui.activity.LoginActivity;
import com.zallarel.tiantian.newui.activity.mine.news.MyNewsActivityNew;
import com.zallarel.tiantian.newui.activity.userinformation.UserSettingActivity;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

import stubserver.StubServer;
import unnamed.BadgeHelper;
import unnamed.SharedPrefsHelper;

/** Umeng push as TTApplication sets it up: messages and clicks handed to its handlers as the SDK hands them. */
public class TTApplicationPushTest extends ServerTest {

	/**
	 * SharedPrefsHelper keeps the preferences of the first test's application in a static field, and
	 * TTApplication has read the session from them: each test starts signed out.
	 */
	@Before
	public void signedOut() {
		clearSession();
	}

	/**
	 * Clears both places the session lives, the shared preferences and the static AppConfig.token.
	 * Clearing only one would let the other bring the session back, since a restart reads the
	 * token from the preferences. It is public and static so other test classes, such as
	 * GlobalDataSyncTest, can start signed out too.
	 */
	public static void clearSession() {
		SharedPrefsHelper.getInstance().clearAllValues();
		com.zallarel.tiantian.config.AppConfig.token = null;
	}

	/**
	 * Builds a message the way the SDK delivers it. display_type picks the handler path: "custom"
	 * carries a JSON payload in custom, and "notification" raises the badge below. after_open is
	 * always go_custom, title and text are fixed, and custom may be null.
	 */
	static UMessage message(String displayType, String custom) {
		UMessage m = new UMessage();
		m.display_type = displayType;
		m.after_open = "go_custom";
		m.title = "天天";
		m.text = "你有新消息";
		m.custom = custom;
		return m;
	}

	/**
	 * The SDK agent for the Robolectric application; tests reach its registered handlers and its
	 * enabled state through it.
	 */
	static PushAgent agent() {
		return PushAgent.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The app in front: its task on top, as the push handlers check it. */
	public static void appInFront() {
		Context app = RuntimeEnvironment.getApplication();
		// A single fake task, with HomePageActivity as both its top and base activity, replaces
		// whatever task list the shadow held before.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, HomePageActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void customMessageSetsUnreadFlagsAndShowsTheBubble() throws Exception {
		signIn("13800000001", "alice");
		Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup();
		appInFront();
		// the page's own count request (nothing unread yet) replaces the bubble: the push comes after its reply
		await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("com.zallarel.tiantian", Context.MODE_PRIVATE).contains("badge_num"));

		// The payload carries 2 new comments and 12 new likes and goes straight to handleMessage,
		// with no network involved.
		agent().getMessageHandler().handleMessage(RuntimeEnvironment.getApplication(),
				message("custom", "{\"new_comments_count\":2,\"new_likes_count\":12}"));
		// Idling the main looper runs the work the handler posted, such as adding the bubble,
		// before the asserts read it.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// For this payload m0 and m2 end up true while m1 stays false. These three are the only
		// flags checked.
		assertTrue(SharedPrefsHelper.getInstance().getBoolean("m0", false));
		assertTrue(SharedPrefsHelper.getInstance().getBoolean("m2", false));
		assertFalse(SharedPrefsHelper.getInstance().getBoolean("m1", false));
		View bubble = bubbleView();
		Screens.assertShown(bubble, "push_bubble", R.id.message_comment, R.id.message_comment_text, R.id.message_praise, R.id.message_praise_text);
		assertEquals("2", ((TextView) bubble.findViewById(R.id.message_comment_text)).getText().toString());
		// The 12 likes show as 9+, while the 2 comments show as the plain number.
		assertEquals("9+", ((TextView) bubble.findViewById(R.id.message_praise_text)).getText().toString());
		assertEquals(View.GONE, bubble.findViewById(R.id.message_self).getVisibility());

		// a tap on the likes row opens the message centre on its likes page
		bubble.findViewById(R.id.message_praise).performClick();
		// getNextStartedActivity takes the intent the click started. news_type 2 is the likes
		// page, and the bubble reference must be cleared once the row is tapped.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyNewsActivityNew.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("news_type", -1));
		assertNull(TTApplication.getInstance().getmBubble());
	}

	@Test
	public void messageWithoutASessionIsDropped() throws Exception {
		// No signIn here, so signedOut has left no session. The handler must then set no flag and
		// show no bubble.
		Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup();
		appInFront();
		agent().getMessageHandler().handleMessage(RuntimeEnvironment.getApplication(),
				message("custom", "{\"new_comments_count\":2}"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(SharedPrefsHelper.getInstance().getBoolean("m0", false));
		assertNull(TTApplication.getInstance().getmBubble());
	}

	@Test
	public void notificationRaisesTheBadgeAndItsClickOpensTheMessageCentre() throws Exception {
		UserInfo me = signIn("13800000001", "alice");
		Context app = RuntimeEnvironment.getApplication();
		// Two notifications, starting from a cleared session, must leave the badge at exactly 2.
		agent().getMessageHandler().handleMessage(app, message("notification", null));
		agent().getMessageHandler().handleMessage(app, message("notification", null));
		assertEquals(2, BadgeHelper.getBadgeNum());

		// The click handler must open the message centre for the signed-in member's id with
		// news_type 0. Building the activity from that intent then checks that it starts.
		agent().getNotificationClickHandler().handleMessage(app, message("notification", null));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyNewsActivityNew.class.getName(), next.getComponent().getClassName());
		assertEquals(me.getId(), next.getStringExtra("member_id"));
		assertEquals(0, next.getIntExtra("news_type", -1));
		Robolectric.buildActivity(MyNewsActivityNew.class, next).setup();
	}

	@Test
	public void deviceTokenGoesToTheServerAtLogin() throws Exception {
		signUp("13800000002", "secret1", "bob");
		// Waits until the SDK has handed the application a non-empty device token, so the login
		// below has one to send.
		await(() -> !TTApplication.getInstance().getDeviceToken().isEmpty());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("13800000002");
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		// The await that follows passes only when both the session exists and the stub server has
		// stored a device record for that member's id.
		login.findViewById(R.id.tv_right).performClick();
		await(() -> TTApplication.getInstance().getUserInfo() != null
				&& StubServer.device(TTApplication.getInstance().getUserInfo().getId()) != null);
		assertEquals(TTApplication.getInstance().getDeviceToken(),
				StubServer.device(TTApplication.getInstance().getUserInfo().getId()).getString("device_token"));
	}

	@Test
	public void exitFromTheSettingsStopsPushAndTheHomePageStartsIt() throws Exception {
		signIn("13800000001", "alice");
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, new Intent()).setup().get();
		// Logout shows a dialog, and clicking its appbackground view carries the exit through,
		// after which the push agent must be disabled.
		settings.findViewById(R.id.settings_logout).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.appbackground).performClick();
		assertFalse(agent().isEnabled());

		// Building the home page again must switch push back on.
		Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup();
		assertTrue(agent().isEnabled());
	}

	/** The content view of the bubble TTApplication shows, as the window manager holds it. */
	static View bubbleView() {
		// getmBubble only proves a bubble exists. The view itself is picked from the shadow window
		// manager's views as the first one containing message_comment, and findFirst().get()
		// throws if none does.
		assertNotNull("no bubble", TTApplication.getInstance().getmBubble());
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream()
				.filter(v -> v.findViewById(R.id.message_comment) != null).findFirst().get();
	}
}
