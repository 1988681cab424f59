package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The old comment screen (CommentFragment in HomeTempActivity), as the old feed's comment button opens it. */
public class CommentFragmentTest extends OldServerTest {

	private String share;

	/**
	 * Opens the comments of another member's share, which holds its owner's comment, and types text into the focused
	 * field once the screen lists that comment: the screen's first answer replaces its list, so a comment sent before
	 * it came would vanish from the screen (the answer was made before the comment was stored).
	 */
	private HomeTempActivity typeComment(String text) throws Exception {
		String ownerId = signUp("13800000071", "secret1", "老王").getJSONObject("member").getString("id");
		String token = post("members/login", "mobile_num", "13800000071", "password", "secret1").getString("token");
		share = post("shares/share", "token", token, "image_urls", "http://127.0.0.1/a.jpg", "content", "晚霞").getString("share_id");
		post("comments/publish_share_comment", "token", token, "share_id", share, "content", "第一次来");
		signInOld("13800000072", "小李");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeTempActivity.class).putExtra("show_keyboard", false)
				.putExtra("member_id", ownerId).putExtra("share_id", share).putExtra("cate_name", "home_page_2")
				.putExtra("inId", R.id.row_feed_comment);
		HomeTempActivity a = Robolectric.buildActivity(HomeTempActivity.class, start).setup().get();
		awaitLaidOut(() -> shows(a, "第一次来"));
		Screens.assertShown(a, R.id.action_bar_button_back, android.R.id.list, R.id.layout_comment_thread_edittext, R.id.layout_comment_thread_button_send);
		EditText edit = a.findViewById(R.id.layout_comment_thread_edittext);
		// the user taps the field, which takes the focus, and types
		edit.requestFocus();
		// Robolectric's activity answers getCurrentFocus from its shadow, not from the window
		org.robolectric.Shadows.shadowOf(a).setCurrentFocus(edit);
		edit.setText(text);
		return a;
	}

	@Test
	public void sentCommentStoredAndShown() throws Exception {
		HomeTempActivity a = typeComment("真好看");
		a.findViewById(R.id.layout_comment_thread_button_send).performClick();
		JSONArray[] comments = new JSONArray[1];
		await(() -> (comments[0] = post("comments/recent_share_comment_list", "share_id", share).getJSONArray("comments")).size() == 2);
		assertEquals("真好看", comments[0].getJSONObject(0).getString("content"));
		// both listed, the list at the newest
		android.widget.ListView list = a.findViewById(android.R.id.list);
		awaitLaidOut(() -> list.getAdapter().getCount() == 2 && shows(a, "真好看"));
	}

	@Test
	public void blankCommentNotSent() throws Exception {
		HomeTempActivity a = typeComment("   ");
		a.findViewById(R.id.layout_comment_thread_button_send).performClick();
		Thread.sleep(300);
		await(() -> true);
		assertEquals(1, post("comments/recent_share_comment_list", "share_id", share).getIntValue("count"));
		assertEquals("   ", ((EditText) a.findViewById(R.id.layout_comment_thread_edittext)).getText().toString());
	}
}
