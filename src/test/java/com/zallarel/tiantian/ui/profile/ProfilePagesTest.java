/*
 * Tests ProfileTempActivity's sub-pages and the profile screens of ProfileActivity and
 * HomePageActivity against the old stub server. Members, shares, likes, favours and comments are
 * made through post calls, and one member is signed in the old way. ProfileTempActivity is then
 * built from an intent whose "inId" extra, a view id from the profile header or settings, selects
 * the page. The intent also carries member_id and any values the page shows. The helpers open,
 * text and click are used throughout. click idles the main looper so a page swapped in by a click
 * is in place before the assertions run.
 */
package com.zallarel.tiantian.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.local.LocalActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** More profile sub-pages, opened with the extras that the old ProfileFragment passes. */
public class ProfilePagesTest extends OldServerTest {

	/**
	 * setClass retargets the given intent, so an intent recorded elsewhere, like the one started
	 * from the home screen, opens with its extras unchanged.
	 */
	private static ProfileTempActivity open(Intent extras) {
		return Robolectric.buildActivity(ProfileTempActivity.class,
				extras.setClass(RuntimeEnvironment.getApplication(), ProfileTempActivity.class)).setup().get();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void click(ProfileTempActivity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted. Without this, the page it switches to would not be found
		// yet.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void likedAndFavouredPhotosListed() throws Exception {
		signUp("13800000101", "secret1", "老王");
		String token = post("members/login", "mobile_num", "13800000101", "password", "secret1").getString("token");
		String liked = post("shares/share", "token", token, "image_urls", "http://127.0.0.1/liked.jpg", "content", "晚霞").getString("share_id");
		String favoured = post("shares/share", "token", token, "image_urls", "http://127.0.0.1/fav.jpg", "content", "日出").getString("share_id");
		// signInOld returns the signed-in member, and the like and favour below are sent with the
		// AppConfig.token it leaves behind.
		String me = signInOld("13800000102", "小李").getId();
		post("likes/like_share", "token", AppConfig.token, "share_id", liked);
		post("favors/favor_share", "token", AppConfig.token, "share_id", favoured);
		// The tagged switcher id opens the liked list and the favourite one opens the favoured
		// list, each for member me.
		ProfileTempActivity likes = open(new Intent().putExtra("inId", R.id.layout_button_group_view_switcher_button_tagged).putExtra("member_id", me));
		awaitLaidOut(() -> LocalActivityTest.listsImage(likes.getWindow().getDecorView(), "http://127.0.0.1/liked.jpg"));
		ProfileTempActivity favours = open(new Intent().putExtra("inId", R.id.layout_button_group_view_switcher_button_favorte).putExtra("member_id", me));
		awaitLaidOut(() -> LocalActivityTest.listsImage(favours.getWindow().getDecorView(), "http://127.0.0.1/fav.jpg"));
	}

	@Test
	public void coinReputationAndPocketShowTheirValuesAndRules() throws Exception {
		String me = signInOld("13800000102", "小李").getId();
		// The coin value and its description reach the page only as extras.
		ProfileTempActivity coin = open(new Intent().putExtra("inId", R.id.row_profile_header_textview_coin).putExtra("member_id", me)
				.putExtra("coin", "120").putExtra("coin_description", "每天签到得金币"));
		assertTrue(shows(coin, "120"));
		Screens.assertShown(coin, R.id.action_bar_button_back, R.id.action_bar_button, R.id.coin);
		// The action bar button switches to the rule view. That view shows both the passed
		// description and the app's coin_rule string.
		click(coin, R.id.action_bar_button);
		Screens.assertShown(coin, R.id.action_bar_button_back, R.id.reputation_description);
		assertTrue(shows(coin, "每天签到得金币") && shows(coin, text(R.string.coin_rule)));
		ProfileTempActivity reputation = open(new Intent().putExtra("inId", R.id.row_profile_header_textview_reputation_group)
				.putExtra("member_id", me).putExtra("reputation", "88").putExtra("reputation_description", "被赞得声望"));
		assertTrue(shows(reputation, "88"));
		Screens.assertShown(reputation, R.id.action_bar_button_back, R.id.action_bar_button, R.id.reputation);
		click(reputation, R.id.action_bar_button);
		assertTrue(shows(reputation, "被赞得声望"));
		ProfileTempActivity pocket = open(new Intent().putExtra("inId", R.id.row_profile_header_layout_pocket).putExtra("member_id", me).putExtra("money", "3.5"));
		// The pocket page shows the money extra after a currency sign and a space: "3.5" appears
		// as "¥ 3.5".
		assertTrue(shows(pocket, "¥ 3.5"));
		Screens.assertShown(pocket, R.id.action_bar_button_back, R.id.money);
	}

	@Test
	public void profileHeaderOpensTheMembersReputationAndItsRule() throws Exception {
		signInOld("13800000102", "小李");
		String mine = post("shares/share", "token", AppConfig.token, "image_urls", "http://127.0.0.1/mine.jpg").getString("share_id");
		// Each of the two fans likes the share once, so the reputation expected on the profile
		// header is 2.
		for (String fan : new String[] { "13800000103", "13800000104" }) {
			signUp(fan, "secret1", "粉丝" + fan);
			post("likes/like_share", "token", post("members/login", "mobile_num", fan, "password", "secret1").getString("token"), "share_id", mine);
		}
		com.zallarel.tiantian.ui.activity.HomePageActivity home = Robolectric.buildActivity(com.zallarel.tiantian.ui.activity.HomePageActivity.class,
				new Intent().putExtra("pop_all", false)).setup().get();
		home.findViewById(R.id.home_page_radio_prifile).performClick();
		// The header text is the reputation format string filled with the count, here "2".
		awaitLaidOut(() -> shows(home, String.format(text(R.string.reputation), "2")));
		assertTrue(home.findViewById(R.id.row_profile_header_textview_reputation_group).isShown());
		Screens.assertShown(home, R.id.row_profile_header_imageview, R.id.row_profile_header_container_photos, R.id.row_profile_header_container_followers,
				R.id.row_profile_header_container_following, R.id.row_profile_header_edit_profile, R.id.row_profile_header_textview_reputation_group,
				R.id.row_profile_header_layout_my_news, R.id.layout_button_group_view_switcher_button_favorte, R.id.layout_button_group_view_switcher_button_tagged);
		home.findViewById(R.id.row_profile_header_textview_reputation_group).performClick();
		// The intent the reputation header started is opened as the reputation page.
		ProfileTempActivity reputation = open(shadowOf(home).getNextStartedActivity());
		click(reputation, R.id.action_bar_button);
		// The expected rule is the charm_description under rules in the stub server's seed file,
		// so the test follows whatever that file holds.
		String rule = com.alibaba.fastjson.JSON.parseObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/seed.json")),
				"UTF-8")).getJSONObject("rules").getString("charm_description");
		assertTrue(shows(reputation, rule));
	}

	@Test
	public void ownProfileTabShowsTheMembersCounts() throws Exception {
		signInOld("13800000102", "小李");
		post("shares/share", "token", AppConfig.token, "image_urls", "http://127.0.0.1/mine.jpg");
		// as TTUtils.activateProfileAndEntryNews opens it, without entering the news
		ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
				.putExtra("pop_all", true)).setup().get();
		// The photos count reads 1 once the profile has loaded the single share made above.
		// String.valueOf turns a null text into "null", which never matches.
		awaitLaidOut(() -> "1".equals(String.valueOf(((android.widget.TextView) a.findViewById(R.id.row_profile_header_textview_photos_count)).getText())));
		Screens.assertShown(a, R.id.row_profile_header_imageview, R.id.row_profile_header_container_photos, R.id.row_profile_header_container_followers,
				R.id.row_profile_header_container_following, R.id.row_profile_header_edit_profile, R.id.row_profile_header_layout_my_news,
				R.id.layout_button_group_view_switcher_button_grid, R.id.layout_button_group_view_switcher_button_favorte);
	}

	@Test
	public void failedAvatarUploadClosesTheWaitingDialogAndKeepsThePickedAvatar() throws Exception {
		signInOld("13800000103", "小李");
		// the cropped avatar is gone by the time the upload reads it, so the upload fails
		String picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg").getPath();
		// as ProfileActivity.onActivityResult leaves the crop's result on its intent
		ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
				.putExtra("pop_all", true).putExtra("avatar_path", picked)).setup().get();
		// Building the activity with avatar_path starts SharePhotoService at once with command 3
		// and shows a waiting dialog.
		Intent service = nextStartedService(com.zallarel.tiantian.ui.share.SharePhotoService.class);
		assertEquals(3, service.getIntExtra("command", 0));
		android.app.Dialog waiting = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		// the device lists the service as running (Ion checks it before each request made for a service)
		android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
		running.service = service.getComponent();
		shadowOf((android.app.ActivityManager) a.getSystemService(android.app.Activity.ACTIVITY_SERVICE)).setServices(java.util.Collections.singletonList(running));
		// Robolectric only records started services, so the service is created and run by hand
		// from the recorded intent.
		Robolectric.buildService(com.zallarel.tiantian.ui.share.SharePhotoService.class, service).create().startCommand(0, 1);
		// The dialog closing shows that the failed upload was reported back to the activity.
		await(() -> !waiting.isShowing());
		// The header image still points at the picked path after the failure.
		assertEquals(picked, ((com.zallarel.tiantian.ui.widget.IgImageView) a.findViewById(R.id.row_profile_header_imageview)).getUrl());
	}

	@Test
	public void aboutAndTermsFromSettings() throws Exception {
		ProfileTempActivity a = open(new Intent().putExtra("inId", R.id.iv_button_setting).putExtra("member_id", signInOld("13800000102", "小李").getId()));
		click(a, R.id.settings_about);
		assertTrue(shows(a, text(R.string.settings_about)));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_button, R.id.iv_about_logo, R.id.version);
		// From the about page, the action bar button opens the agreement page with its web content
		// view.
		click(a, R.id.action_bar_button);
		assertTrue(shows(a, text(R.string.agreement)));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.web_content);
	}

	@Test
	public void newsListsACommentOnMyPhoto() throws Exception {
		signUp("13800000101", "secret1", "老王");
		String other = post("members/login", "mobile_num", "13800000101", "password", "secret1").getString("token");
		String me = signInOld("13800000102", "小李").getId();
		String share = post("shares/share", "token", AppConfig.token, "image_urls", "http://127.0.0.1/a.jpg", "content", "晚霞").getString("share_id");
		post("comments/publish_share_comment", "token", other, "share_id", share, "content", "真美");
		// news_type is passed empty, and the page is expected to list 老王's comment on my share.
		ProfileTempActivity a = open(new Intent().putExtra("inId", R.id.row_profile_header_layout_my_news).putExtra("member_id", me).putExtra("news_type", ""));
		awaitLaidOut(() -> shows(a, "老王"));
		Screens.assertShown(a, R.id.row_news_profile_imageview, R.id.row_news_name_and_action, R.id.row_news_timeago, R.id.row_my_news_photo);
		// the row's photo opens the share on its own page
		a.findViewById(R.id.row_my_news_photo).performClick();
		// The photo click puts a SingleFeedFragment into the tab content, and its row shows the
		// share's owner.
		awaitLaidOut(() -> a.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof com.zallarel.tiantian.ui.activity.SingleFeedFragment
				&& shows(a, "小李"));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, R.id.action_bar_button_refresh, android.R.id.list);
	}

	@Test
	public void effectsUsedAndCollectedListed() throws Exception {
		// Two filters are saved locally: one marked used with type "1", and one unused with type
		// "2".
		effect("秋天", "1", 1);
		effect("熊猫", "2", 0);
		ProfileTempActivity a = open(new Intent().putExtra("inId", R.id.row_profile_header_textview_follow).putExtra("member_id", signInOld("13800000102", "小李").getId()));
		android.widget.ListView list = a.findViewById(android.R.id.list);
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.used_effect_button, R.id.collected_effect_button, android.R.id.list);
		// Adapters are read before and after the collected button. The used list must have normal
		// effects and no limited ones. The collected list must add limited ones while keeping the
		// same normal count.
		com.zallarel.tiantian.ui.adapter.EffectAdapter used = (com.zallarel.tiantian.ui.adapter.EffectAdapter) list.getAdapter();
		click(a, R.id.collected_effect_button);
		com.zallarel.tiantian.ui.adapter.EffectAdapter all = (com.zallarel.tiantian.ui.adapter.EffectAdapter) list.getAdapter();
		assertTrue(used.getNormalCount() > 0 && used.getLimitedCount() == 0 && all.getLimitedCount() > 0 && all.getNormalCount() == used.getNormalCount());
	}

	/** A filter as the effects sync stores it. */
	private static void effect(String title, String type, int used) {
		// save persists the filter so the effects page can list it.
		com.zallarel.tiantian.model.BlendFilter f = new com.zallarel.tiantian.model.BlendFilter();
		f.title = title;
		f.effect_type = type;
		f.is_used = used;
		f.save();
	}
}
