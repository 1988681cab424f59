/*
 * Feeds Baidu push broadcasts straight into TTPushMessageReceiver and PushMessageReceiver by
 * calling onReceive with intents built like the push service's. bind puts the user and channel ids
 * into JSON content, message carries message_string, and click carries a title and custom content.
 * Each test starts from a cleared session and then signs in. The tests check that a bind reaches
 * the server's device record, that a message raises flags and a bubble broadcast only while the
 * app is in front, and that a click opens the message screen. The older receiver is run through
 * bind, message and click in a single test.
 */
package com.zallarel.tiantian.pushserivce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zallarel.tiantian.TTApplicationPushTest;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.mine.news.MyNewsActivityNew;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.profile.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;
import unnamed.SharedPrefsHelper;

/** The Baidu push receivers, handed the push service's broadcasts as the system delivers them. */
public class PushReceiversTest extends OldServerTest {

	@Before
	public void signedOut() {
		// Clears the session before each test, so every test starts signed out and in-front state
		// is set only where a test asks for it.
		TTApplicationPushTest.clearSession();
	}

	static Intent bind(String userId, String channelId) {
		return new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "method_bind")
				.putExtra("error_msg", 0).putExtra("content", "{\"request_id\":\"r1\",\"response_params\":{\"appid\":\"a1\",\"user_id\":\""
						+ userId + "\",\"channel_id\":\"" + channelId + "\"}}");
	}

	static Intent message(String text) {
		return new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", text);
	}

	static Intent click() {
		return new Intent("com.baidu.android.pushservice.action.notification.CLICK").putExtra("notification_title", "天天")
				.putExtra("custom_content", "{\"mykey\":\"v\"}");
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void bindSendsTheDeviceToTheServer() throws Exception {
		UserInfo me = signIn("13800000001", "alice");
		new TTPushMessageReceiver().onReceive(app(), bind("u-1", "c-1"));
		// Binding reaches the server asynchronously, so the test polls until StubServer holds a
		// device record for alice.
		await(() -> StubServer.device(me.getId()) != null);
		assertEquals("u-1", StubServer.device(me.getId()).getString("device_id"));
		assertEquals("c-1", StubServer.device(me.getId()).getString("channel_id"));
	}

	@Test
	public void messageInFrontSetsFlagsAndAsksForTheBubble() throws Exception {
		signIn("13800000001", "alice");
		new TTPushMessageReceiver().onReceive(app(), message("{\"new_fans_count\":1}"));
		assertFalse("app not in front: only the bubble is dismissed", SharedPrefsHelper.getInstance().getBoolean("m1", false));

		// Once the app is in front, the same message must set m1 and broadcast showbubble with the
		// raw message JSON as its bubble extra.
		TTApplicationPushTest.appInFront();
		new TTPushMessageReceiver().onReceive(app(), message("{\"new_fans_count\":1}"));
		assertTrue(SharedPrefsHelper.getInstance().getBoolean("m1", false));
		// Only the latest broadcast is checked, so earlier broadcasts in the run don't matter.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.zallarel.tiantian.showbubble", sent.get(sent.size() - 1).getAction());
		assertEquals("{\"new_fans_count\":1}", sent.get(sent.size() - 1).getStringExtra("bubble"));
	}

	@Test
	public void clickOpensTheMessageCentre() throws Exception {
		UserInfo me = signIn("13800000001", "alice");
		new TTPushMessageReceiver().onReceive(app(), click());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyNewsActivityNew.class.getName(), next.getComponent().getClassName());
		assertEquals(me.getId(), next.getStringExtra("member_id"));
	}

	@Test
	public void oldReceiverBindsTheSignedInDeviceAndHandsOnMessagesAndClicks() throws Exception {
		UserInfo me = signIn("13800000001", "alice");
		// This test also marks the preferences as logged in before it calls the older receiver.
		Preferences.getInstance(app()).loggedIn();
		new PushMessageReceiver().onReceive(app(), bind("u-2", "c-2"));
		await(() -> StubServer.device(me.getId()) != null);
		assertEquals("u-2", StubServer.device(me.getId()).getString("device_id"));
		// the ids are dropped once the server has them
		await(() -> Preferences.getInstance(app()).getBDUserId() == null);

		// The older receiver sends its bubble under a different action,
		// com.zallarel.tiantian.bubble.
		new PushMessageReceiver().onReceive(app(), message("{\"new_likes_count\":3}"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.zallarel.tiantian.bubble", sent.get(sent.size() - 1).getAction());
		assertEquals("{\"new_likes_count\":3}", sent.get(sent.size() - 1).getStringExtra("bubble"));

		// A click on the older receiver opens ProfileActivity with entry_news set, not
		// MyNewsActivityNew.
		new PushMessageReceiver().onReceive(app(), click());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("entry_news", false));
	}
}
