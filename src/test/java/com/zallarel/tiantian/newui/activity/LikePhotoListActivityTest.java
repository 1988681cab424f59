package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class LikePhotoListActivityTest extends ServerTest {

    @Test
    public void listsWhoLiked() throws Exception {
        signIn("13800000001", "alice");
        String bob = signUp("13800000002", "secret1", "bob").getString("token");
        String carol = signUp("13800000003", "secret1", "carol").getString("token");
        String id = post("shares/share", "token", bob, "image_urls", StubServer.baseUrl() + "web/place.png",
                "content", "x").getString("share_id");
        post("likes/like_share", "token", bob, "share_id", id);
        post("likes/like_share", "token", carol, "share_id", id);
        LikePhotoListActivity a = Robolectric.buildActivity(LikePhotoListActivity.class,
                new Intent().putExtra("share_id", id)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        list.layout(0, 0, 480, 800);
        TextView first = (TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_name);
        assertEquals("carol", first.getText().toString());
    }
}
