/*
 * Checks the notices screen: a comment and a like by another member on me's photo land on the
 * comments and likes pages, and a row's image and avatar open the photo and its author. A second
 * test checks that a message banner saved by the home screen appears in the upper banner area.
 */
package com.zallarel.tiantian.newui.activity.mine.news;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.HomePageActivity;
import com.zallarel.tiantian.newui.activity.OnePhotoDetailActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.newui.activity.mine.MineServerTest;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;

import unnamed.FileUtil;

public class MyNewsActivityNewTest extends MineServerTest {

    /** The list of a tab's page: 0 comments, 1 messages, 2 likes. */
    private static ListView list(MyNewsActivityNew screen, int page) {
        // Pages are read as the pager's children in order, so page i is child i; every page must
        // be attached for this to work.
        ViewGroup pager = screen.findViewById(R.id.my_wallet_task_viewpager);
        return pager.getChildAt(page).findViewById(R.id.lv_list);
    }

    @Test
    public void noticesAreListedByTypeAndOpenTheirPhotoAndAuthor() throws Exception {
        UserInfo me = signIn("13900000001", "me");
        String shareId = share(token(), "");
        UserInfo other = signIn("13900000002", "other");
        // Other comments on and likes me's share; me then signs in again so the screen uses me's
        // token.
        post("comments/publish_share_comment", "token", token(), "share_id", shareId, "content", "nice");
        post("likes/like_share", "token", token(), "share_id", shareId);
        signIn("13900000001", "me");

        MyNewsActivityNew screen = start(MyNewsActivityNew.class, "member_id", me.getId(), "news_type", 0);
        // The right tab is clicked so the likes page is loaded before the lists are read.
        screen.findViewById(R.id.rb_tab_right).performClick();
        await(() -> true);
        ListView list = list(screen, 0), likes = list(screen, 2);
        await(() -> rows(list) > 0 && rows(likes) > 0);
        // Exactly one comment and one like must be listed, and the messages page stays empty.
        assertEquals(1, rows(list));
        assertEquals(1, rows(likes));
        assertEquals(0, rows(list(screen, 1)));
        Screens.assertShown(screen, R.id.rb_tab_left, R.id.rb_tab_mid, R.id.rb_tab_right, R.id.my_wallet_task_viewpager);
        ListAdapter adapter = list.getAdapter();
        // The first data row is built straight from the adapter at the header count, so no layout
        // pass is needed before clicking its views.
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);

        row.findViewById(R.id.iv_image).performClick();
        Intent photo = next(screen, OnePhotoDetailActivity.class);
        assertEquals(shareId, photo.getStringExtra("share_id"));

        row.findViewById(R.id.iv_header).performClick();
        Intent author = next(screen, UserInfoActivity.class);
        assertEquals(other.getId(), author.getStringExtra("member_id"));
    }

    @Test
    public void showsTheMessageBannerThatTheHomeScreenFetched() throws Exception {
        UserInfo me = signIn("13900000001", "me");
        HomePageActivity home = start(HomePageActivity.class);
        // The home screen saves the ads it fetched to the advertisement file; the notices screen
        // must then show one banner above and none below.
        await(() -> FileUtil.readFile(home, "advertisement") != null);

        MyNewsActivityNew screen = start(MyNewsActivityNew.class, "member_id", me.getId(), "news_type", 0);
        ViewGroup up = screen.findViewById(R.id.bannerlayoutup);
        assertEquals(1, up.getChildCount());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.bannerlayoutdown)).getChildCount());
    }
}
