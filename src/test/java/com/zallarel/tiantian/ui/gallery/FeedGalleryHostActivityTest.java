/*
 * Checks that FeedGalleryHostActivity, opened with one share id and a one-item feed list, shows a
 * row naming the share's author. It also checks the gallery action bar and pager are shown.
 */
package com.zallarel.tiantian.ui.gallery;

import android.content.Intent;

import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FeedGalleryHostActivityTest extends OldServerTest {

	/**
	 * Builds each adapter row with a null convertView, so rows are checked as the adapter binds
	 * them even when not laid out on screen.
	 */
	static boolean rowShows(android.widget.ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (holds(list.getAdapter().getView(i, null, list), text)) return true;
		return false;
	}

	static boolean holds(android.view.View v, String text) {
		// Only VISIBLE TextViews count, so text bound into a hidden view does not match.
		// String.valueOf guards against null text.
		if (v instanceof android.widget.TextView && v.getVisibility() == android.view.View.VISIBLE
				&& String.valueOf(((android.widget.TextView) v).getText()).contains(text)) return true;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (holds(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	@Test
	public void pageShowsTheSingleShare() throws Exception {
		signUp("13800000051", "secret1", "老王");
		String token = post("members/login", "mobile_num", "13800000051", "password", "secret1").getString("token");
		String share = post("shares/share", "token", token, "image_urls", "http://127.0.0.1/a.jpg", "content", "秋天").getString("share_id");
		signInOld("13800000052", "小李");
		// as the old feed's photo grid opens it
		Intent start = new Intent(RuntimeEnvironment.getApplication(), FeedGalleryHostActivity.class)
				.putExtra("EXTRA_FEED", share).putExtra("EXTRA_FEED_LIST", new String[] { share });
		FeedGalleryHostActivity a = Robolectric.buildActivity(FeedGalleryHostActivity.class, start).setup().get();
		awaitLaidOut(() -> a.findViewById(android.R.id.list) != null);
		android.widget.ListView list = a.findViewById(android.R.id.list);
		// the page's row for the share, as the list draws it
		await(() -> list.getAdapter().getCount() > 0 && rowShows(list, "老王"));
		Screens.assertShown(a, com.zallarel.tiantian.R.id.gallery_action_bar_button_back, com.zallarel.tiantian.R.id.gallery_action_bar_textview_title, com.zallarel.tiantian.R.id.pager);
	}
}
