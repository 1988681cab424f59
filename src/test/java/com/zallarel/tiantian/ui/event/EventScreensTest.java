/*
 * Opens the old event screens against the stub server: the event tab, event detail, ranking list,
 * winners, check-in and the curiosity web page. Fragments are put into the tab's tabcontent
 * container as their callers do, through host(). Rows are then clicked by their visible text, or
 * an expand is triggered by calling the fragment's callback directly. Two tests change the stub
 * server's event store through reflection before opening a screen, so the server answers with the
 * dates they need. Each test then waits for a text or fragment and checks the views shown or the
 * intent started.
 */
package com.zallarel.tiantian.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.activity.EventDetailActivity;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** The old event screens hosted in the event tab (EventActivity's tabcontent), as their callers put them there. */
public class EventScreensTest extends OldServerTest {

	/**
	 * This event id is shared by the posted shares, the intent extras and the assertions below.
	 */
	static final String AUTUMN = "54b0a1a0c8e7d31986700001";

	/** The event tab as TTUtils.activateTab opens it (no "tag"): this week's events. */
	private static EventActivity eventTab() {
		// setup() runs the full start-up, so the tab begins loading its list at once.
		return Robolectric.buildActivity(EventActivity.class, new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)).setup().get();
	}

	private static void host(EventActivity a, Fragment f, Bundle args) {
		f.setArguments(args);
		// replace drops whatever fragment is in tabcontent, and the back-stack entry lets back
		// return to it. commit is asynchronous, so tests await the new content instead of reading
		// it at once.
		a.getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, f).addToBackStack(null).commit();
	}

	/** Clicks the row of the shown list holding text (position counts the list's headers). */
	private static void clickRow(android.app.Activity a, String text) {
		// Only rows currently attached as children are searched, so a row scrolled off screen is
		// not found.
		ListView list = list(a.getWindow().getDecorView());
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i), new java.util.ArrayList<>()).toString().contains(text)) {
				// The position adds the first visible position, which counts header rows, so the
				// click reaches the listener's position for the row found.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				return;
			}
		// Fails the test when no visible row holds the text, instead of clicking nothing.
		throw new AssertionError("no row " + text);
	}

	private static ListView list(android.view.View v) {
		// Depth-first search that returns the first ListView actually shown, skipping lists hidden
		// in other fragments or pages.
		if (v instanceof ListView && v.isShown()) return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	@Test
	public void thisWeekEventOpensItsDetail() throws Exception {
		signInOld("13800000161", "小李");
		EventActivity a = eventTab();
		awaitLaidOut(() -> shows(a, "成都街头的秋天"));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, R.id.action_bar_button_rankinglist, android.R.id.list);
		clickRow(a, "成都街头的秋天");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(AUTUMN, next.getStringExtra("event_id"));
	}

	@Test
	public void nextWeekEventsListed() throws Exception {
		signInOld("13800000162", "小李");
		// an event starting in three days, put in the server's store (none of the seeded ones starts after today)
		Object store = field(stubserver.StubServer.class, null, "store");
		@SuppressWarnings("unchecked") java.util.Map<String, com.alibaba.fastjson.JSONObject> events = (java.util.Map<String, com.alibaba.fastjson.JSONObject>) field(store.getClass(), store, "activities");
		// The event is cloned so the seeded event itself is unchanged. Only id, title and start
		// differ.
		com.alibaba.fastjson.JSONObject soon = events.get("54b0a1a0c8e7d31986700002").clone();
		soon.put("id", "54b0a1a0c8e7d31986700009");
		soon.put("activity_title", "下周的活动");
		// LocalDate.toString gives yyyy-MM-dd, so a start three days ahead falls in next week's
		// list.
		soon.put("start", java.time.LocalDate.now().plusDays(3).toString());
		events.put(soon.getString("id"), soon);
		EventActivity a = eventTab();
		host(a, new EventNextWeekFragment(), new Bundle());
		awaitLaidOut(() -> shows(a, "下周的活动"));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, android.R.id.list);
	}

	/**
	 * Reflection helper. Pass a null object for a static field, and setAccessible lets private
	 * fields be read.
	 */
	private static Object field(Class<?> c, Object o, String name) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void nearbyEventShowsItsPhotos() throws Exception {
		signInOld("13800000163", "小李");
		post("shares/share", "token", AppConfig.token, "image_urls", "http://127.0.0.1/a.jpg", "content", "秋天", "activity_id", AUTUMN);
		// inChengdu places the member where the nearby fragment finds the event.
		inChengdu();
		EventActivity a = eventTab();
		awaitLaidOut(() -> shows(a, "成都街头的秋天"));
		// the header above the first event, as EventListAdapter.onItemClick opens it
		host(a, new EventNearbyFragment(), new Bundle());
		// Waits for the count text built from the one share posted above.
		awaitLaidOut(() -> shows(a, "擦肩：1次"));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, R.id.action_bar_button_rankinglist, R.id.tv_event_title, R.id.iv_like1);
	}

	@Test
	public void nearbyEventDetailExpands() throws Exception {
		signInOld("13800000164", "小李");
		post("shares/share", "token", AppConfig.token, "image_urls", "http://127.0.0.1/a.jpg", "content", "秋天", "activity_id", AUTUMN);
		inChengdu();
		EventActivity a = eventTab();
		awaitLaidOut(() -> shows(a, "成都街头的秋天"));
		EventNearbyFragment f = new EventNearbyFragment();
		host(a, f, new Bundle());
		awaitLaidOut(() -> shows(a, "擦肩：1次"));
		// as its photo list's adapter reports an expand (EventDetailAdapter.OnExpandInterface)
		f.onExpand();
		assertTrue(a.findViewById(R.id.row_event_detail).isShown());
	}

	@Test
	public void eventDetailExpands() throws Exception {
		signInOld("13800000168", "小李");
		// running from yesterday to next month
		Object store = field(stubserver.StubServer.class, null, "store");
		// Unlike the clone above, this edits the seeded event in place.
		@SuppressWarnings("unchecked") com.alibaba.fastjson.JSONObject night = ((java.util.Map<String, com.alibaba.fastjson.JSONObject>) field(store.getClass(), store, "activities")).get("54b0a1a0c8e7d31986700002");
		night.put("start", java.time.LocalDate.now().minusDays(1).toString());
		// A start of yesterday and an end a month ahead make the event current, which the status
		// string at the end checks.
		night.put("end", java.time.LocalDate.now().plusMonths(1).toString());
		// the event without a prize (a prize's text needs its unit, which Event does not read)
		EventDetailActivity a = Robolectric.buildActivity(EventDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("event_id", "54b0a1a0c8e7d31986700002")).setup().get();
		await(() -> shows(a, "拍下外滩的夜景发布即可参与。"));
		// as its photo grid's adapter reports an expand (EventDetailAdapter.OnExpandInterface)
		((EventDetailFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent)).onExpand();
		assertTrue(a.findViewById(R.id.row_event_detail).isShown());
		assertEquals("外滩夜景", ((TextView) a.findViewById(R.id.row_event_detail_title)).getText().toString());
		assertEquals(a.getString(R.string.event_going_on), ((TextView) a.findViewById(R.id.row_event_detail_status)).getText().toString());
	}

	@Test
	public void rankingListFromEventDetail() throws Exception {
		signInOld("13800000165", "小李");
		post("shares/share", "token", AppConfig.token, "image_urls", "http://127.0.0.1/a.jpg", "content", "秋天", "activity_id", AUTUMN);
		EventDetailActivity a = Robolectric.buildActivity(EventDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("event_id", AUTUMN)).setup().get();
		await(() -> shows(a, "前三名各得明信片一套"));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, R.id.action_bar_button_rankinglist, R.id.pull_refresh_scrollview, R.id.tv_event_title);
		a.findViewById(R.id.action_bar_button_rankinglist).performClick();
		// The wrapped count excludes headers and must be exactly 1, the single share posted above.
		awaitLaidOut(() -> a.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof RankingListFragment
				&& ((android.widget.HeaderViewListAdapter) list(a.getWindow().getDecorView()).getAdapter()).getWrappedAdapter().getCount() == 1);
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, android.R.id.list);
	}

	@Test
	public void winnersListed() throws Exception {
		signInOld("13800000167", "小李");
		EventDetailActivity a = Robolectric.buildActivity(EventDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("event_id", AUTUMN)).setup().get();
		// as the event detail's winner row opens it (EventViewBuilder.genWinnerView)
		com.zallarel.tiantian.ui.utils.TTUtils.startEventWinnerFragment(a, AUTUMN);
		awaitLaidOut(() -> a.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof EventWinnerFragment
				&& shows(a, a.getString(R.string.oldscreen_winner_phone)));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, android.R.id.list);
	}

	@Test
	public void checkinAttachesEventToPhoto() throws Exception {
		signInOld("13800000166", "小李");
		SharingPhoto photo = new SharingPhoto();
		// The photo is registered under id "p1" in the injected store; the fragment finds it
		// through the photo_id argument.
		RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(SharingPhotosStore.class).addSharingPhoto("p1", photo);
		EventActivity a = eventTab();
		Bundle args = new Bundle();
		args.putString("photo_id", "p1");
		host(a, new EventCheckinFragment(), args);
		awaitLaidOut(() -> a.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof EventCheckinFragment && shows(a, "成都街头的秋天"));
		Screens.assertShown(a, android.R.id.list);
		clickRow(a, "成都街头的秋天");
		// Clicking the event row writes its id into the same SharingPhoto instance, whose data is
		// read back here.
		assertEquals(AUTUMN, photo.mData.get("activity_id"));
	}

	@Test
	public void curiosityPageLoadsItsUrl() throws Exception {
		// The page url points at the stub server, so the WebView is given a reachable address.
		String url = stubserver.StubServer.baseUrl() + "web/place.png";
		CuriosityWebViewActivity a = Robolectric.buildActivity(CuriosityWebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CuriosityWebViewActivity.class).putExtra("curiousity_url", url)).setup().get();
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, R.id.progress);
		// The shadow records the url passed to loadUrl, so this checks what was requested, not
		// what was rendered.
		assertEquals(url, shadowOf((android.webkit.WebView) a.findViewById(R.id.curiousity_webview)).getLastLoadedUrl());
	}
}
