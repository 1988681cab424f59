/*
 * Checks that EventActivity opened with tag "Joined" lists an event the signed-in member has
 * posted a share to, and shows its back button, title and list.
 */
package com.zallarel.tiantian.ui.event;

import android.content.Intent;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EventActivityTest extends OldServerTest {

	@Test
	public void joinedEventsListed() throws Exception {
		signInOld("13800000081", "小李");
		// Posting a share with activity_id joins the member to that event on the stub server, so
		// the list has one entry.
		post("shares/share", "token", AppConfig.token, "image_urls", "http://127.0.0.1/a.jpg", "content", "秋天", "activity_id", "54b0a1a0c8e7d31986700001");
		// as the old find tab's "joined" entry opens it
		EventActivity a = Robolectric.buildActivity(EventActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("tag", "Joined")).setup().get();
		awaitLaidOut(() -> shows(a, "成都街头的秋天"));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, android.R.id.list);
	}
}
