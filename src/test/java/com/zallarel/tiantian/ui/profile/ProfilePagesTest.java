package com.zallarel.tiantian.ui.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.local.LocalActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** More profile sub-pages, opened with the extras that the old ProfileFragment passes. */
public class ProfilePagesTest extends OldServerTest {

	private static ProfileTempActivity open(Intent extras) {
		return Robolectric.buildActivity(ProfileTempActivity.class,
				extras.setClass(RuntimeEnvironment.getApplication(), ProfileTempActivity.class)).setup().get();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void click(ProfileTempActivity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void likedAndFavouredPhotosListed() throws Exception {
		signUp("13800000101", "secret1", "老王");
		String token = post("members/login", "mobile_num", "13800000101", "password", "secret1").getString("token");
		String liked = post("shares/share", "token", token, "image_urls", "http://127.0.0.1/liked.jpg", "content", "晚霞").getString("share_id");
		String favoured = post("shares/share", "token", token, "image_urls", "http://127.0.0.1/fav.jpg", "content", "日出").getString("share_id");
		String me = signInOld("13800000102", "小李").getId();
		post("likes/like_share", "token", AppConfig.token, "share_id", liked);
		post("favors/favor_share", "token", AppConfig.token, "share_id", favoured);
		ProfileTempActivity likes = open(new Intent().putExtra("inId", R.id.layout_button_group_view_switcher_button_tagged).putExtra("member_id", me));
		awaitLaidOut(() -> LocalActivityTest.listsImage(likes.getWindow().getDecorView(), "http://127.0.0.1/liked.jpg"));
		ProfileTempActivity favours = open(new Intent().putExtra("inId", R.id.layout_button_group_view_switcher_button_favorte).putExtra("member_id", me));
		awaitLaidOut(() -> LocalActivityTest.listsImage(favours.getWindow().getDecorView(), "http://127.0.0.1/fav.jpg"));
	}

	@Test
	public void coinReputationAndPocketShowTheirValuesAndRules() throws Exception {
		String me = signInOld("13800000102", "小李").getId();
		ProfileTempActivity coin = open(new Intent().putExtra("inId", R.id.row_profile_header_textview_coin).putExtra("member_id", me)
				.putExtra("coin", "120").putExtra("coin_description", "每天签到得金币"));
		assertTrue(shows(coin, "120"));
		click(coin, R.id.action_bar_button);
		assertTrue(shows(coin, "每天签到得金币") && shows(coin, text(R.string.coin_rule)));
		ProfileTempActivity reputation = open(new Intent().putExtra("inId", R.id.row_profile_header_textview_reputation_group)
				.putExtra("member_id", me).putExtra("reputation", "88").putExtra("reputation_description", "被赞得声望"));
		assertTrue(shows(reputation, "88"));
		click(reputation, R.id.action_bar_button);
		assertTrue(shows(reputation, "被赞得声望"));
		ProfileTempActivity pocket = open(new Intent().putExtra("inId", R.id.row_profile_header_layout_pocket).putExtra("member_id", me).putExtra("money", "3.5"));
		assertTrue(shows(pocket, "¥ 3.5"));
	}

	@Test
	public void aboutAndTermsFromSettings() throws Exception {
		ProfileTempActivity a = open(new Intent().putExtra("inId", R.id.iv_button_setting).putExtra("member_id", signInOld("13800000102", "小李").getId()));
		click(a, R.id.settings_about);
		assertTrue(shows(a, text(R.string.settings_about)));
		click(a, R.id.action_bar_button);
		assertTrue(shows(a, text(R.string.agreement)));
	}
}
