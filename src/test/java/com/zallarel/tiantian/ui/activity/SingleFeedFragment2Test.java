/*
 * Creates a share tied to an event as one member, then signs in as another and opens that event's
 * page. It waits for the share to appear in the first top-photo slot and taps it. It then checks
 * that the single-photo fragment lists just that share, with its owner and its event.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.Intent;
import android.widget.ListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** One photo (SingleFeedFragment2), as the old event page's top-three photos open it. */
public class SingleFeedFragment2Test extends OldServerTest {

	@Test
	public void topPhotoOfEventOpensItsShare() throws Exception {
		signUp("13800000081", "secret1", "老王");
		// The token from a direct API login signs the share post. The share id it returns is what
		// the event page must show.
		String token = post("members/login", "mobile_num", "13800000081", "password", "secret1").getString("token");
		String share = post("shares/share", "token", token, "image_urls", "http://127.0.0.1/a.jpg", "content", "秋天的银杏",
				"activity_id", "54b0a1a0c8e7d31986700001").getString("share_id");
		// A second member is signed in, so the event page is viewed by someone other than the
		// share's owner.
		signInOld("13800000082", "小李");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("event_id", "54b0a1a0c8e7d31986700001");
		EventDetailActivity a = Robolectric.buildActivity(EventDetailActivity.class, start).setup().get();
		// iv_like1 carries a share id as its tag once the event's photos load. Matching this id
		// proves that the first slot holds this share.
		await(() -> share.equals(a.findViewById(R.id.iv_like1).getTag()));
		a.findViewById(R.id.iv_like1).performClick();
		// awaitLaidOut is used because the fragment replaces the tab content only after the click
		// has been handled.
		awaitLaidOut(() -> a.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof SingleFeedFragment2);
		ListView list = ((SingleFeedFragment2) a.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent)).getListView();
		// the page's row for the share, with its owner and its event
		awaitLaidOut(() -> list.getAdapter().getCount() == 1 && shows(a, "老王") && shows(a, "成都街头的秋天"));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, R.id.action_bar_button_refresh, android.R.id.list);
	}
}
