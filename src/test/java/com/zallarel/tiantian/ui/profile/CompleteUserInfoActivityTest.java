/*
 * Tests CompleteUserInfoActivity after an open-platform login. open logs in on the stub server as
 * a channel 2 open id and stores the token in AppConfig. It then starts the activity with the
 * login's member id and name, types a nickname and clicks next. One test expects the name to be
 * bound on the server and RecommendFriendsActivity to start. The other expects a one-character
 * name to be refused with a toast and nothing started.
 */
package com.zallarel.tiantian.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.activity.RecommendFriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opened by the old WelcomeActivity after a first Weibo sign-in (channel 2). */
public class CompleteUserInfoActivityTest extends OldServerTest {

	private CompleteUserInfoActivity open(String typed) throws Exception {
		JSONObject login = post("members/login_as_open", "channel_id", "2", "open_id", "weibo-1", "open_token", "t1");
		// The token is placed in AppConfig directly, so the activity's requests run as this
		// open-platform member.
		AppConfig.token = login.getString("token");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CompleteUserInfoActivity.class)
				.putExtra("member_id", login.getString("member_id")).putExtra("member_name", login.getString("login_name"))
				.putExtra("gender", 0).putExtra("channel_id", 2);
		CompleteUserInfoActivity a = Robolectric.buildActivity(CompleteUserInfoActivity.class, start).setup().get();
		((EditText) a.findViewById(R.id.input_you_nickname)).setText(typed);
		Screens.assertShown(a, R.id.action_bar_textview_title, R.id.input_you_nickname, R.id.prompt, R.id.action_bar_button_next);
		a.findViewById(R.id.action_bar_button_next).performClick();
		return a;
	}

	@Test
	public void chosenNameIsBoundThenFriendsRecommended() throws Exception {
		CompleteUserInfoActivity a = open("微博小王");
		// The next activity starts only after the server answers. peek polls without consuming the
		// intent, which the following get then takes.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(RecommendFriendsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// members/show is asked for the id stored as the current login member, and the bound name
		// must match what was typed.
		String id = me().getStatus().getCurrentLoginMemberId();
		assertEquals("微博小王", post("members/show", "member_id", id).getJSONObject("member").getString("login_name"));
	}

	@Test
	public void oneCharacterNameRefused() throws Exception {
		CompleteUserInfoActivity a = open("王");
		// The refusal is checked right after the click, without waiting on the server, and no
		// activity may have been started.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_enter_a_valid_name), toastText());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
