/*
 * Tests the list of members who liked a share. Bob and carol, in that order, like bob's share. The
 * screen, opened with the share_id extra, must show two data rows with the expected views, and
 * carol, the later liker, first.
 */
package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.*;
import static com.zallarel.tiantian.newui.activity.OnePhotoDetailActivityTest.bob;
import static com.zallarel.tiantian.newui.activity.OnePhotoDetailActivityTest.share;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;


public class LikePhotoListActivityTest extends ServerTest {

    @Test
    public void listsWhoLiked() throws Exception {
        signIn("13800000001", "alice");
        String bob = bob();
        String carol = signUp("13800000003", "secret1", "carol").getString("token");
        String id = share(bob, "x");
        post("likes/like_share", "token", bob, "share_id", id);
        post("likes/like_share", "token", carol, "share_id", id);
        LikePhotoListActivity a = Robolectric.buildActivity(LikePhotoListActivity.class,
                new Intent().putExtra("share_id", id)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        // Header and footer views are subtracted, so only the two likers are counted.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        Screens.assertShown(a, R.id.view_action_bar, R.id.lv_list, R.id.iv_header, R.id.tv_name, R.id.tv_rel);
        // Laying out the list creates its row views, so the first data row can be read.
        list.layout(0, 0, 480, 800);
        TextView first = (TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_name);
        assertEquals("carol", first.getText().toString());
    }
}
