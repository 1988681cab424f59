/*
 * Tests the swiping photo pager for three kinds of input: full PhotoInfo records, PlaceTagPhoto
 * records known only by id, and the signed-in member's own photo. title reads the "照片(n/total)"
 * counter in the action bar. shown reads a page's card text, returning "" until that page's
 * fragment exists, so it can be polled. The last test also posts a comment from the card and
 * deletes the photo through the options dialog, checking both on the server.
 */
package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.*;
import static com.zallarel.tiantian.newui.activity.OnePhotoDetailActivityTest.bob;
import static com.zallarel.tiantian.newui.activity.OnePhotoDetailActivityTest.share;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.beans.PlaceTagPhoto;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import stubserver.StubServer;

public class NewPhotoPagerActivityTest extends ServerTest {

    private static String title(NewPhotoPagerActivity a) {
        return ((TextView) a.findViewById(R.id.view_action_bar).findViewById(R.id.tv_title)).getText().toString();
    }

    /** The page's card text, once the page is built and filled. */
    private static String shown(NewPhotoPagerActivity a, int page) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_photos);
        android.support.v4.app.Fragment f = a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        if (f == null || f.getView() == null) return "";
        TextView info = (TextView) f.getView().findViewById(R.id.tv_info);
        return info == null ? "" : info.getText().toString();
    }

    @Test
    public void swipesThroughTheGivenPhotos() throws Exception {
        signIn("13800000001", "alice");
        String bob = bob();
        ArrayList<PhotoInfo> list = new ArrayList<>();
        for (String text : new String[] { "first", "second" }) {
            // Each share is inserted at index 0, so the list ends as ["second", "first"];
            // start_position 1 therefore opens on "first" with the counter "照片(2/2)".
            list.add(0, JSON.parseObject(post("shares/share", "token", bob, "image_urls",
                    StubServer.baseUrl() + "web/place.png", "content", text).getJSONObject("share").toJSONString(), PhotoInfo.class));
        }
        Intent intent = new Intent().putExtra("photo_list", list).putExtra("start_position", 1);
        NewPhotoPagerActivity a = Robolectric.buildActivity(NewPhotoPagerActivity.class, intent).setup().get();
        assertEquals("照片(2/2)", title(a));
        assertTrue(shown(a, 1).contains("first"));
        ((ViewPager) a.findViewById(R.id.vp_photos)).setCurrentItem(0);
        // Page 0 is built only after the swipe, so its text is awaited; the counter then reads
        // "照片(1/2)".
        await(() -> shown(a, 0).contains("second"));
        assertEquals("照片(1/2)", title(a));
    }

    @Test
    public void loadsEachPhotoById() throws Exception {
        signIn("13800000001", "alice");
        String bob = bob();
        PlaceTagPhoto photo = new PlaceTagPhoto();
        // The photo carries only the share id. With is_all false, the pager must load each photo's
        // details itself, which is why its caption is awaited.
        photo.setId(share(bob, "by id"));
        ArrayList<PlaceTagPhoto> list = new ArrayList<>();
        list.add(photo);
        Intent intent = new Intent().putExtra("photo_list", list).putExtra("is_all", false);
        NewPhotoPagerActivity a = Robolectric.buildActivity(NewPhotoPagerActivity.class, intent).setup().get();
        assertEquals("照片(1/1)", title(a));
        await(() -> shown(a, 0).contains("by id"));
    }

    @Test
    public void cardCommentsAndDeletingOwnPhotoClosesThePager() throws Exception {
        signIn("13800000001", "alice");
        ArrayList<PhotoInfo> list = new ArrayList<>();
        // The share is published with the signed-in member's own token, so the options dialog
        // offers delete.
        list.add(JSON.parseObject(post("shares/share", "token", com.zallarel.tiantian.config.AppConfig.token, "image_urls",
                StubServer.baseUrl() + "web/place.png", "content", "mine").getJSONObject("share").toJSONString(), PhotoInfo.class));
        String id = list.get(0).getId();
        NewPhotoPagerActivity a = Robolectric.buildActivity(NewPhotoPagerActivity.class,
                new Intent().putExtra("photo_list", list)).setup().get();
        android.view.View card = a.findViewById(R.id.view_photo);
        card.findViewById(R.id.row_feed_comment).performClick();
        Screens.assertShown(a, R.id.view_action_bar, R.id.vp_photos, R.id.row_feed_like, R.id.row_feed_comment, R.id.row_feed_photo_button_options, R.id.et_comment, R.id.tv_add_at, R.id.tv_add_tag, R.id.tv_submit);
        ((android.widget.EditText) card.findViewById(R.id.et_comment)).setText("from the pager");
        card.findViewById(R.id.tv_submit).performClick();
        // Success is checked on the server, in the share's comment list.
        await(() -> post("comments/recent_share_comment_list", "share_id", id).getJSONArray("comments").size() == 1);

        card.findViewById(R.id.row_feed_photo_button_options).performClick();
        Screens.assertShown(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "share",
                R.id.share_to_wx_friends, R.id.share_to_wxzone, R.id.share_to_sina, R.id.share_to_qzone, R.id.delete_button, R.id.cancel_button);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        await(() -> a.isFinishing());
        // Once deleted, the shares/single request for the id returns a non-zero code.
        await(() -> post("shares/single", "id", id).getIntValue("code") != 0);
    }
}
