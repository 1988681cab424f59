/*
 * Checks that the event detail screen, opened with an event id only, shows two of that event's
 * texts from the stub server. It then checks that the action bar buttons, the scroll view and the
 * event title are laid out apart. Another member first posts a share tagged with that activity_id,
 * and only after that does the viewer sign in.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.Intent;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EventDetailActivityTest extends OldServerTest {

	@Test
	public void eventDetailShowsServerEvent() throws Exception {
		signUp("13800000041", "secret1", "老王");
		String token = post("members/login", "mobile_num", "13800000041", "password", "secret1").getString("token");
		post("shares/share", "token", token, "image_urls", "http://127.0.0.1/a.jpg", "content", "秋天", "activity_id", "54b0a1a0c8e7d31986700001");
		signInOld("13800000042", "小李");
		// as TTUtils.startEventDetailFragment opens it
		Intent start = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("event_id", "54b0a1a0c8e7d31986700001");
		EventDetailActivity a = Robolectric.buildActivity(EventDetailActivity.class, start).setup().get();
		// Both texts appear only once the server's reply has been bound to the screen.
		await(() -> shows(a, "成都街头的秋天") && shows(a, "前三名各得明信片一套"));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, R.id.action_bar_button_rankinglist, R.id.pull_refresh_scrollview, R.id.tv_event_title);
	}
}
