/*
 * Drives the local tab in Robolectric against the old stub server. One member posts a photo tied
 * to a place id, and a second member signs in with a cached location name and point. LocalActivity
 * is then built for that second member. Each test waits for the pager's adapter, clicks a tab
 * button and waits for a row's text. It then checks either the page itself or the HomeTempActivity
 * that clicking the row starts. open and find share the row-finding work by walking the window's
 * view tree for a shown ListView that holds the text.
 */
package com.zallarel.tiantian.ui.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.location.Point;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.activity.HomeTempActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The local tab's landmark and zone pages, and the landmark and zone photo pages they open. */
public class LocalPagesTest extends OldServerTest {

	/**
	 * Builds the shared scene. The first member signs up and logs in through the server, then
	 * shares one image with a place id, so the landmark, zone and hot pages have exactly one photo
	 * to show. The second member is then signed in the old way and becomes me(). Its location name
	 * is set before updateWithCachedLocData is called, and its point after, both before the
	 * activity is built with pop_all false.
	 */
	private LocalActivity localTabAt锦里() throws Exception {
		signUp("13800000091", "secret1", "老王");
		String token = post("members/login", "mobile_num", "13800000091", "password", "secret1").getString("token");
		post("shares/share", "token", token, "image_urls", "http://127.0.0.1/jinli.jpg", "content", "锦里夜景",
				"mark_place_id", "53a0e1a0c8e7d31986600001");
		signInOld("13800000092", "小李");
		me().getStatus().setCurrentLocName("四川省成都市武侯区");
		me().updateWithCachedLocData();
		me().getStatus().setCurrentLocPoint(Point.fromString("{30.645186,104.048339}"));
		return Robolectric.buildActivity(LocalActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LocalActivity.class).putExtra("pop_all", false)).setup().get();
	}

	/** Taps the page's tab button once the pager is up, clicks the row showing text, and opens the screen it starts. */
	private static HomeTempActivity open(LocalActivity a, int tab, String text) throws Exception {
		// Clicks are made only once the pager's adapter is set, as in the other tests here.
		awaitLaidOut(() -> ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getAdapter() != null);
		a.findViewById(tab).performClick();
		awaitLaidOut(() -> shows(a, text));
		// find returns the first matching list in a depth-first walk. If none matches, list is
		// null and the loop below throws.
		ListView list = (ListView) find(a.getWindow().getDecorView(), text);
		// Only attached children are searched, so the row must be on screen. Its adapter position
		// is the first visible position plus the child index: the child at index 2 under first
		// visible position 5 is clicked as position 7. Every matching row is clicked, not just the
		// first.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i), new java.util.ArrayList<>()).contains(text))
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
		// getNextStartedActivity consumes the recorded intent. If no row was clicked it is null,
		// and the test ends with an exception here.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeTempActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric only records started activities, so the intent is replayed into a freshly
		// built HomeTempActivity.
		return Robolectric.buildActivity(HomeTempActivity.class, next).setup().get();
	}

	/** The shown list holding a row with the text. */
	private static android.view.View find(android.view.View v, String text) {
		// A ListView counts only if it is shown and the texts collected from it into a fresh list
		// include the text. A ListView that fails this is still a ViewGroup, so its children are
		// searched as well.
		if (v instanceof ListView && v.isShown() && texts(v, new java.util.ArrayList<>()).contains(text)) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View l = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (l != null) return l;
			}
		// null when no shown list at or below v holds the text.
		return null;
	}

	@Test
	public void hotLandmarkOpensItsPhotos() throws Exception {
		// The landmark page is expected to list the poster's login name from localTabAt锦里.
		HomeTempActivity landmark = open(localTabAt锦里(), R.id.btn_landmarks, "锦里");
		awaitLaidOut(() -> shows(landmark, "老王"));
		Screens.assertShown(landmark, R.id.action_bar_button_back, R.id.action_bar_textview_title, android.R.id.list);
	}

	@Test
	public void hotLandmarkCountsItsPhotos() throws Exception {
		LocalActivity a = localTabAt锦里();
		awaitLaidOut(() -> ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getAdapter() != null);
		a.findViewById(R.id.btn_landmarks).performClick();
		// The count line is waited for with the number 1, matching the single share posted in
		// localTabAt锦里.
		awaitLaidOut(() -> shows(a, "1 张图片产生于此"));
		Screens.assertShown(a, R.id.btn_near, R.id.btn_landmarks, R.id.btn_zones, R.id.btn_hot, R.id.viewpager);
	}

	@Test
	public void hotTabShowsACityOfOnePhoto() throws Exception {
		LocalActivity a = localTabAt锦里();
		awaitLaidOut(() -> ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getAdapter() != null);
		// by way of the zones: the hot page loads only when shown after the pager has made it (as the zones' neighbour)
		a.findViewById(R.id.btn_zones).performClick();
		// The zone row text is part of the location name cached in localTabAt锦里.
		awaitLaidOut(() -> shows(a, "武侯区"));
		a.findViewById(R.id.btn_hot).performClick();
		awaitLaidOut(() -> shows(a, "最赞"));
		ListView list = (ListView) find(a.getWindow().getDecorView(), "最赞");
		assertTrue(LocalActivityTest.holdsImage(list, "http://127.0.0.1/jinli.jpg"));
		// With only one photo in the city, the first view with id imageview2 in the list must not
		// be shown.
		assertFalse(list.findViewById(R.id.imageview2).isShown());
	}

	@Test
	public void zoneOpensItsPhotos() throws Exception {
		HomeTempActivity zone = open(localTabAt锦里(), R.id.btn_zones, "武侯区");
		// Waits until any list in the zone screen's window holds the shared image URL.
		awaitLaidOut(() -> LocalActivityTest.listsImage(zone.getWindow().getDecorView(), "http://127.0.0.1/jinli.jpg"));
		// Zone photo pages carry zone and ranking-list buttons in their action bar besides back.
		Screens.assertShown(zone, R.id.action_bar_button_back, R.id.action_bar_button_zone, R.id.action_bar_button_rankinglist, android.R.id.list);
	}
}
