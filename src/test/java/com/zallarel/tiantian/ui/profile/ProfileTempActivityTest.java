/*
 * Tests ProfileTempActivity's follow, edit, search and settings pages against the old stub server.
 * open builds the activity from an "inId" view id plus the member's id and name and a followers
 * count of "1". Each test clicks through the page and types where needed. It then checks the
 * result on screen or by asking the server again, polling with await until it holds. The settings
 * tests cover feedback, the do-not-disturb period, update checks against the installed version
 * name, and logout.
 */
package com.zallarel.tiantian.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.activity.WelcomeActivity;
import com.zallarel.tiantian.update.AppUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The profile sub-pages, opened as the old ProfileFragment opens them (extra "inId"). */
public class ProfileTempActivityTest extends OldServerTest {

	private static ProfileTempActivity open(int inId, UserInfo member) {
		// followers_count is fixed at "1" whatever the member's real count is.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ProfileTempActivity.class).putExtra("inId", inId)
				.putExtra("member_id", member.getId()).putExtra("member_name", member.getLogin_name()).putExtra("followers_count", "1");
		return Robolectric.buildActivity(ProfileTempActivity.class, start).setup().get();
	}

	@Test
	public void followersAndFollowingListed() throws Exception {
		String fanId = signUp("13800000031", "secret1", "粉丝甲").getJSONObject("member").getString("id");
		String fanToken = post("members/login", "mobile_num", "13800000031", "password", "secret1").getString("token");
		UserInfo me = signInOld("13800000032", "小李");
		// The fan follows me, so the fan appears on my followers page. Me following the fan later
		// fills the following page.
		post("friends/follow", "token", fanToken, "member_id", me.getId());
		ProfileTempActivity followers = open(R.id.row_profile_header_container_followers, me);
		awaitLaidOut(() -> shows(followers, "粉丝甲"));
		Screens.assertShown(followers, R.id.tv_followers_list_header, R.id.iv_follower_avatar, R.id.tv_follower_name, R.id.btn_follow);
		post("friends/follow", "token", AppConfig.token, "member_id", fanId);
		ProfileTempActivity following = open(R.id.row_profile_header_container_following, me);
		await(() -> shows(following, "粉丝甲"));
	}

	@Test
	public void introductionEdited() throws Exception {
		UserInfo me = signInOld("13800000032", "小李");
		// the member's data is cached by the profile tab, which the edit page is opened from
		com.zallarel.tiantian.ui.activity.HomePageActivity home = Robolectric.buildActivity(com.zallarel.tiantian.ui.activity.HomePageActivity.class,
				new Intent().putExtra("pop_all", false)).setup().get();
		home.findViewById(R.id.home_page_radio_prifile).performClick();
		// Waits both for the name on screen and for the profile cached under "profile_" plus the
		// member id, which the existing comment says the edit page relies on.
		await(() -> shows(home, "小李") && roboguice.RoboGuice.getInjector(RuntimeEnvironment.getApplication())
				.getInstance(com.zallarel.tiantian.model.cache.DataCacheService.class).getCachedDataOfEntityId("profile_" + me.getId()) != null);
		ProfileTempActivity a = open(R.id.row_profile_header_edit_profile, me);
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.row_profile_header_imageview, R.id.edit_profile_name_layout, R.id.edit_profile_gender_layout, R.id.edit_profile_about_layout);
		// The about row swaps in an input page, and idling puts it in place before the next
		// checks.
		a.findViewById(R.id.edit_profile_about_layout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_button_next, R.id.edit_profile_input);
		((EditText) a.findViewById(R.id.edit_profile_input)).setText("爱拍晚霞");
		a.findViewById(R.id.action_bar_button_next).performClick();
		// Saving is confirmed only by reading the introduction back from the server.
		await(() -> "爱拍晚霞".equals(post("members/show", "member_id", me.getId()).getJSONObject("member").getString("introduction")));
	}

	@Test
	public void addAllFollowsTheRecommendedMembers() throws Exception {
		signUp("13800000033", "secret1", "老王");
		signUp("13800000034", "secret1", "老张");
		UserInfo me = signInOld("13800000032", "小李");
		inChengdu();
		ProfileTempActivity a = open(R.id.iv_button_follow, me);
		awaitLaidOut(() -> shows(a, "老王") && a.findViewById(R.id.add_all).isShown());
		Screens.assertShown(a, R.id.iv_btn_recommend, R.id.iv_btn_search, R.id.iv_btn_weibo, R.id.invite_wechat, R.id.invite_sina, R.id.invite_qq, R.id.add_all);
		a.findViewById(R.id.add_all).performClick();
		// add_all must follow both other members, so the follows list grows to exactly 2.
		await(() -> post("friends/follows_list", "member_id", me.getId()).getJSONArray("members").size() == 2);
	}

	@Test
	public void searchFindsAMemberByName() throws Exception {
		signUp("13800000033", "secret1", "老王");
		signUp("13800000034", "secret1", "老张");
		ProfileTempActivity a = open(R.id.iv_button_follow, signInOld("13800000032", "小李"));
		a.findViewById(R.id.iv_btn_search).performClick();
		// Views are looked up inside the search tab's own view.
		android.view.View tab = a.findViewById(R.id.tab_search);
		((EditText) tab.findViewById(R.id.search_box)).setText("老王");
		tab.findViewById(R.id.btn_user_search).performClick();
		awaitLaidOut(() -> texts(tab, new java.util.ArrayList<>()).contains("老王"));
		// The search matches by name: 老王 is listed, while the other signed-up member 老张 is not.
		assertFalse(texts(tab, new java.util.ArrayList<>()).contains("老张"));
		Screens.assertShown(tab, "search", R.id.search_box, R.id.btn_user_search, R.id.lv_search);
	}

	@Test
	public void feedbackSentFromSettings() throws Exception {
		ProfileTempActivity a = open(R.id.iv_button_setting, signInOld("13800000032", "小李"));
		a.findViewById(R.id.settings_feedback).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_button_next, R.id.feedback_content, R.id.feedback_qq);
		((EditText) a.findViewById(R.id.feedback_content)).setText("很好用");
		a.findViewById(R.id.action_bar_button_next).performClick();
		String ok = RuntimeEnvironment.getApplication().getString(R.string.commit_successed);
		// Success shows only as the toast text.
		await(() -> ok.equals(toastText()));
	}

	@Test
	public void doNotDisturbAtNightStoredOnServer() throws Exception {
		ProfileTempActivity a = open(R.id.iv_button_setting, signInOld("13800000032", "小李"));
		a.findViewById(R.id.settings_disturb).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.disturb_both_time_layout, R.id.disturb_working_time_layout, R.id.disturb_night_time_layout, R.id.disturb_disabled_layout);
		a.findViewById(R.id.disturb_night_time_layout).performClick();
		// Choosing the night layout stores push_type 3 on the server, read back with the session
		// token.
		await(() -> post("members/get_push_period", "token", AppConfig.token).getJSONObject("data").getIntValue("push_type") == 3);
	}

	@Test
	public void checkForUpdatesTellsTheLatestVersionOrOffersTheNewOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProfileTempActivity a = open(R.id.iv_button_setting, signInOld("13800000032", "小李"));
		android.content.pm.PackageInfo installed = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName());
		// The installed version name is edited in place on the shadow package info. At "1.0" the
		// check reports that this is the latest version.
		installed.versionName = "1.0";
		a.findViewById(R.id.settings_check_update).performClick();
		await(() -> a.getString(R.string.is_latest_version_label).equals(dialogTitle()));
		Screens.assertShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "settings latest version", R.id.alertTitle, R.id.button3);

		// At "0.9" an offer dialog appears instead, with the server's version and note as its
		// message.
		installed.versionName = "0.9";
		a.findViewById(R.id.settings_check_update).performClick();
		await(() -> a.getString(R.string.latest_version_title).equals(dialogTitle()));
		Dialog offer = ShadowDialog.getLatestDialog();
		Screens.assertShown(offer.getWindow().getDecorView(), "settings update offer", R.id.alertTitle, R.id.message, R.id.button1, R.id.button2);
		assertEquals("1.0：照片可以分享到微博，修复了一些问题", dialogMessage());
		// button2 starts AppUpdateService with the download url from the stub server.
		offer.findViewById(R.id.button2).performClick();
		assertEquals(StubServer.baseUrl() + "web/about.html", nextStartedService(AppUpdateService.class).getStringExtra("app_update_url"));
	}

	@Test
	public void logoutEndsSessionAndReturnsToWelcome() throws Exception {
		ProfileTempActivity a = open(R.id.iv_button_setting, signInOld("13800000032", "小李"));
		String token = AppConfig.token;
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.save_photos_local_switch, R.id.settings_wbsync, R.id.settings_disturb, R.id.settings_feedback,
				R.id.settings_about, R.id.settings_check_update, R.id.settings_clear_cache, R.id.settings_logout);
		a.findViewById(R.id.settings_logout).performClick();
		// button2 confirms the logout dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The token saved before logout must now be refused: the server answers with a non-zero
		// code.
		await(() -> post("members/get_push_period", "token", token).getInteger("code") != 0);
	}
}
