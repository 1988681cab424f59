/*
 * Drives the home screen's tabs against the stub server. The first tab lists another member's
 * share, and the find tab shows an event. The profile tab shows the signed-in member's name, also
 * when the screen is opened without extras. The nearby tab lists a photo shared at the device's
 * set position. open builds the screen with pop_all false.
 */
package com.zallarel.tiantian.ui.activity;



import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;


public class HomePageActivityTest extends OldServerTest {

	/** Opened as TTUtils.activateTab(feed) opens it after a login. */
	static HomePageActivity open() {
		return Robolectric.buildActivity(HomePageActivity.class, new android.content.Intent(
				org.robolectric.RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("pop_all", false)).setup().get();
	}

	@Test
	public void headlinesTabShowsServerShares() throws Exception {
		signUp("13800000011", "secret1", "老王");
		String token = post("members/login", "mobile_num", "13800000011", "password", "secret1").getString("token");
		post("shares/share", "token", token, "image_urls", "http://127.0.0.1/a.jpg", "content", "春熙路的晚霞");
		signInOld("13800000012", "小李");
		HomePageActivity a = open();
		// The sharer's nickname appears only once the feed reply has been bound, so it marks the
		// list as filled.
		await(() -> shows(a, "老王"));
		Screens.assertShown(a, android.R.id.list, R.id.row_feed_photo_profile_name, R.id.row_feed_photo_imageview);
	}

	@Test
	public void findAndProfileTabsShowServerData() throws Exception {
		signInOld("13800000012", "小李");
		HomePageActivity a = open();
		a.findViewById(R.id.home_page_radio_find).performClick();
		// No share or event is created in this test, so this event text comes from data the stub
		// server already holds.
		await(() -> shows(a, "成都街头的秋天"));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, R.id.action_bar_button_rankinglist, R.id.tv_event_title);
		a.findViewById(R.id.home_page_radio_prifile).performClick();
		await(() -> shows(a, "小李"));
	}

	@Test
	public void profileTabShowsTheMemberWhenOpenedWithoutExtras() throws Exception {
		signInOld("13800000012", "小李");
		// as HomeActivity's feed button opens it
		HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class, new android.content.Intent(
				org.robolectric.RuntimeEnvironment.getApplication(), HomePageActivity.class)).setup().get();
		a.findViewById(R.id.home_page_radio_prifile).performClick();
		await(() -> shows(a, "小李"));
	}

	@Test
	public void nearbyTabShowsPhotosNearby() throws Exception {
		signUp("13800000013", "secret1", "老王");
		String token = post("members/login", "mobile_num", "13800000013", "password", "secret1").getString("token");
		// The share's coordinate and the point set below hold the same two numbers in opposite
		// order.
		post("shares/share", "token", token, "image_urls", "http://127.0.0.1/b.jpg", "content", "宽窄巷子", "coordinate", "104.06,30.57");
		signInOld("13800000012", "小李");
		inChengdu().getStatus().setCurrentLocPoint(com.zallarel.tiantian.model.location.Point.fromString("{30.57,104.06}"));
		HomePageActivity a = open();
		a.findViewById(R.id.home_page_radio_nearby).performClick();
		// The nearby grid fills in during layout passes, hence awaitLaidOut, and the wait ends
		// when the share's image URL is listed.
		awaitLaidOut(() -> com.zallarel.tiantian.ui.local.LocalActivityTest.listsImage(a.getWindow().getDecorView(), "http://127.0.0.1/b.jpg"));
		Screens.assertShown(a, R.id.city_name, R.id.action_bar_textview_title, R.id.action_bar_button_right, R.id.btn_near, R.id.btn_landmarks, R.id.btn_zones, R.id.btn_hot, R.id.viewpager, R.id.grid_item_view);
	}
}
