/*
 * Opens HomeTempActivity with its inId extra set to a feed row's view id; that id picks the
 * sub-screen: a share's comments, its owner's profile, or its likers. shareOfOther signs up an
 * owner on the stub server, stores the owner's id and token in fields, and returns a new share's
 * id. The viewer then signs in as a second member, so each screen shows another member's share.
 */
package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The sub-screens that the old feed opens through HomeTempActivity's "inId" extra. */
public class HomeTempActivityTest extends OldServerTest {

	/**
	 * Set by shareOfOther, which must run before either field is read.
	 */
	private String ownerToken;
	private String ownerId;

	private String shareOfOther() throws Exception {
		ownerId = signUp("13800000021", "secret1", "老王").getJSONObject("member").getString("id");
		ownerToken = post("members/login", "mobile_num", "13800000021", "password", "secret1").getString("token");
		return post("shares/share", "token", ownerToken, "image_urls", "http://127.0.0.1/a.jpg", "content", "晚霞").getString("share_id");
	}

	private static HomeTempActivity open(Intent extras) {
		// setClass sets the target activity, so callers pass only the extras.
		return Robolectric.buildActivity(HomeTempActivity.class,
				extras.setClass(RuntimeEnvironment.getApplication(), HomeTempActivity.class)).setup().get();
	}

	@Test
	public void commentsOfShareShown() throws Exception {
		String share = shareOfOther();
		signInOld("13800000022", "小李");
		// The comment is stored before the screen opens, so the screen's first load already
		// includes it.
		post("comments/publish_share_comment", "token", ownerToken, "share_id", share, "content", "第一条");
		HomeTempActivity a = open(new Intent().putExtra("member_id", ownerId).putExtra("share_id", share)
				.putExtra("cate_name", "home_page_2").putExtra("inId", R.id.row_feed_comment));
		await(() -> shows(a, "第一条"));
	}

	@Test
	public void memberDetailsShownAndFollowed() throws Exception {
		shareOfOther();
		signInOld("13800000022", "小李");
		HomeTempActivity a = open(new Intent().putExtra("member_id", ownerId).putExtra("member_name", "老王")
				.putExtra("inId", R.id.row_feed_photo_profile_name));
		// the name comes with the extras; the follow button is bound once the member's record (1 photo) is shown
		await(() -> shows(a, "老王") && "1".equals(String.valueOf(
				((android.widget.TextView) a.findViewById(R.id.row_profile_header_textview_photos_count)).getText())));
		Screens.assertShown(a, R.id.row_profile_header_imageview, R.id.row_profile_header_container_photos,
				R.id.row_profile_header_container_followers, R.id.row_profile_header_container_following, R.id.row_profile_header_button_follow);
		a.findViewById(R.id.row_profile_header_button_follow).performClick();
		// The follow request completes asynchronously, so the owner's fan list is polled until it
		// holds exactly one member.
		await(() -> post("friends/fans_list", "member_id", ownerId).getJSONArray("members").size() == 1);
		assertEquals("小李", post("friends/fans_list", "member_id", ownerId).getJSONArray("members").getJSONObject(0).getString("login_name"));
	}

	@Test
	public void likersOfShareListed() throws Exception {
		String share = shareOfOther();
		post("likes/like_share", "token", ownerToken, "share_id", share);
		signInOld("13800000022", "小李");
		HomeTempActivity a = open(new Intent().putExtra("share_id", share).putExtra("inId", R.id.row_feed_photo_textview_likes));
		android.widget.ListView list = a.findViewById(android.R.id.list);
		// The count, the child count and the name are all awaited, so that the single row is laid
		// out before assertShown measures its views.
		awaitLaidOut(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1 && shows(a, "老王"));
		Screens.assertShown(a, R.id.action_bar_button_back, android.R.id.list, R.id.row_user_imageview, R.id.row_user_username, R.id.row_user_follow_button);
	}
}
