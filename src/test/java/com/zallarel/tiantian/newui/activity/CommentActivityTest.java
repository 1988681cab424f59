/*
 * Robolectric tests for the comment screen of a share, checked against the stub server. open
 * builds the scene: it signs in, creates bob and his share, and posts the requested comments. It
 * then launches CommentActivity on that share_id and waits until the list shows exactly that many
 * data rows. Each test then acts on the UI and confirms the outcome through comments(), which
 * reads the server's list instead of the screen. menu reaches the swipe-menu entries of the first
 * row, and content can be changed before open to shape every comment posted.
 */
package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.*;
import static com.zallarel.tiantian.newui.activity.OnePhotoDetailActivityTest.bob;
import static com.zallarel.tiantian.newui.activity.OnePhotoDetailActivityTest.share;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The fields are filled by open and read by later helpers, so open must run before comments() or
 * menu in each test; content is read by open, so a test that changes it must do so first.
 */
public class CommentActivityTest extends ServerTest {
    private String bob;
    private String shareId;
    private String content = "nice";

    /**
     * Shorthand for open(rows, 0): every posted comment is bob's.
     */
    private CommentActivity open(int rows) throws Exception {
        return open(rows, 0);
    }

    /** Opens the comments of bob's share, with rows comments: the first own ones of the signed-in member, the others bob's. */
    private CommentActivity open(int rows, int own) throws Exception {
        signIn("13800000001", "alice");
        bob = bob();
        shareId = share(bob, "x");
        // The token is chosen per comment. With open(1, 1) the one comment is posted with
        // AppConfig.token, so it is the signed-in member's own. With open(1) own is 0, so it is
        // bob's.
        for (int i = 0; i < rows; i++) post("comments/publish_share_comment", "token", i < own ? AppConfig.token : bob, "share_id", shareId, "content", content);
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("share_id", shareId)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        // Rows are counted as adapter items minus header and footer views, because the adapter
        // count also includes those wrapper views.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return a;
    }

    private JSONArray comments() throws Exception {
        // Reads the server's state, so the assertions hold whatever the list view shows.
        // postsAComment relies on index 0 being the newest comment.
        return post("comments/recent_share_comment_list", "token", AppConfig.token, "share_id", shareId).getJSONArray("comments");
    }

    /** Clicks the swipe-menu entry with the given title on the first comment row. */
    private void menu(CommentActivity a, int title) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        // The ListView creates no child views until it is laid out; without this getChildAt
        // returns null.
        list.layout(0, 0, 480, 800);
        // The first data row sits right after the header views.
        ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount());
        String text = a.getString(title);
        // Child 0 is skipped, so only the children after it are compared with the title.
        // contentEquals is used because getText returns a CharSequence, not a String.
        for (int i = 1; i < row.getChildCount(); i++) {
            if (text.contentEquals(((TextView) row.getChildAt(i)).getText())) {
                row.getChildAt(i).performClick();
                return;
            }
        }
        fail("no menu entry " + text);
    }

    @Test
    public void postsAComment() throws Exception {
        // One existing comment from bob, so after submitting, both the server and the list should
        // hold two.
        CommentActivity a = open(1);
        Screens.assertShown(a, R.id.view_action_bar, R.id.lv_list, R.id.iv_emoji, R.id.et_comment, R.id.tv_add_at, R.id.tv_add_tag, R.id.tv_submit);
        ((EditText) a.findViewById(R.id.et_comment)).setText("great shot");
        a.findViewById(R.id.tv_submit).performClick();
        await(() -> comments().size() == 2);
        assertEquals("great shot", comments().getJSONObject(0).getString("content"));
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        // After the server count, the list must also reach two rows, and the input must be cleared
        // for the next comment.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("", ((EditText) a.findViewById(R.id.et_comment)).getText().toString());
    }

    @Test
    public void mentionFollowedByADollarShows() throws Exception {
        // Set before open so that the comment it posts carries the mention text; the row must show
        // "@bob$" unchanged.
        content = "hi @bob$";
        CommentActivity a = open(1);
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(((TextView) row.findViewById(R.id.tv_comment)).getText().toString().contains("@bob$"));
    }

    @Test
    public void blankCommentRefused() throws Exception {
        CommentActivity a = open(0);
        ((EditText) a.findViewById(R.id.et_comment)).setText("   ");
        a.findViewById(R.id.tv_submit).performClick();
        // The toast appears right on the click, so no wait is needed.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // There is no event that signals a request that was never sent, so a fixed pause gives any
        // stray post time to arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(0, comments().size());
    }

    @Test
    public void atSearchPicksAMember() throws Exception {
        CommentActivity a = open(0);
        EditText edit = (EditText) a.findViewById(R.id.et_comment);
        edit.setText("bob said ");
        // Only "bo", typed after tv_add_at is clicked, is the search fragment; the earlier "bob
        // said " is ordinary text.
        a.findViewById(R.id.tv_add_at).performClick();
        edit.append("bo");
        LinearLayout users = (LinearLayout) a.findViewById(R.id.ll_users);
        await(() -> users.getChildCount() == 1);
        assertEquals("bob", ((TextView) users.getChildAt(0)).getText().toString());
        users.getChildAt(0).performClick();
        // Only the typed fragment after the "@" is completed; the earlier "bob" stays as typed.
        assertEquals("bob said @bob ", edit.getText().toString());
        assertEquals(View.GONE, users.getVisibility());
        a.findViewById(R.id.tv_submit).performClick();
        await(() -> comments().size() == 1);
        // The server stores the text without the trailing space that the completion added in the
        // field.
        assertEquals("bob said @bob", comments().getJSONObject(0).getString("content"));
    }

    @Test
    public void emojiPanelTogglesAndTypes() throws Exception {
        CommentActivity a = open(0);
        a.findViewById(R.id.iv_emoji).performClick();
        // The emoji fragment is added into R.id.emojicons only after the first click, hence the
        // wait.
        await(() -> a.getSupportFragmentManager().findFragmentById(R.id.emojicons) != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.emojicons).getVisibility());
        a.onEmojiconClicked(com.rockerhieu.emojicon.emoji.Emojicon.fromChar('\u263A'));
        assertEquals("\u263A", ((EditText) a.findViewById(R.id.et_comment)).getText().toString());
        a.findViewById(R.id.iv_emoji).performClick();
        // A second click on the same icon hides the panel again.
        assertEquals(View.GONE, a.findViewById(R.id.emojicons).getVisibility());
    }

    @Test
    public void deletesOwnComment() throws Exception {
        // The comment must be the signed-in member's own, or the delete entry would not be in its
        // menu.
        CommentActivity a = open(1, 1);
        menu(a, R.string.commentdelete);
        await(() -> comments().isEmpty());
    }

    @Test
    public void reportsAnotherOnesComment() throws Exception {
        // The comment is bob's, so the menu offers the report entry.
        CommentActivity a = open(1);
        menu(a, R.string.commentinform);
        Screens.assertShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "inform",
                R.id.commentinform1, R.id.commentinform2, R.id.commentinform3, R.id.commentinformcancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.commentinform2).performClick();
        await(() -> StubServer.reports().size() == 1);
        // The report records the chosen option's type and the id of the comment. That id is read
        // back from the server's comment list.
        assertEquals("2", StubServer.reports().get(0).getString("informant_type"));
        assertEquals(comments().getJSONObject(0).getString("id"), StubServer.reports().get(0).getString("target_id"));
    }
}
