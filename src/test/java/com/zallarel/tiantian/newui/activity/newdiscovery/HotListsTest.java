/*
 * Checks the hot member and hot tag lists built from shares on the server. A member's row can be
 * followed and opens that member's profile, while the signed-in member's own row has no follow
 * button. A tag's row shows how many new posts carry the tag and opens its photos.
 */
package com.zallarel.tiantian.newui.activity.newdiscovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.FindTestBase;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HotListsTest extends FindTestBase {

    @Test
    public void hotUserIsFollowedAndOpened() throws Exception {
        UserInfo alice = signIn("13800000001", "alice");
        // Bob signs up and posts with his token so he appears on the list; the share reply's
        // member_id is his id.
        JSONObject bob = share(signUp("13800000002", "secret1", "bob").getString("token"), "hello");
        HotUserListActivity a = Robolectric.buildActivity(HotUserListActivity.class, new Intent()).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        await(() -> withText(list, "bob") != null);
        Screens.assertShown(a, R.id.view_action_bar, R.id.lv_list, R.id.taglayout, R.id.tv_attention);

        // The name's parent is the row that holds the follow button and the taglayout.
        View row = (View) withText(list, "bob").getParent();
        View follow = row.findViewById(R.id.tv_attention);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // Position 2, rebuilt from the adapter, is alice's own row, and its follow button is gone.
        View self = list.getAdapter().getView(2, null, list);
        assertEquals("alice", ((android.widget.TextView) self.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, self.findViewById(R.id.tv_attention).getVisibility());
        follow.performClick();
        // The follow is first confirmed on the server; then the row at position 1, rebuilt, must
        // have its button hidden.
        await(() -> post("friends/follows_list", "member_id", alice.getId()).getJSONArray("members").size() == 1);
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_attention).getVisibility());

        row.findViewById(R.id.taglayout).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bob.getString("member_id"), open.getStringExtra("member_id"));
    }

    @Test
    public void hotTagOpensItsPhotos() throws Exception {
        signIn("13800000001", "alice");
        // The #秋天# in the content marks a tag; the list shows it as #秋天 and passes that as the
        // tag_name extra.
        share(myToken(), "街头 #秋天#");
        HotTagListActivity a = Robolectric.buildActivity(HotTagListActivity.class, new Intent()).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        await(() -> withText(list, "#秋天") != null);
        Screens.assertShown(a, R.id.view_action_bar, R.id.lv_list, R.id.tagname, R.id.tagnum);

        View row = (View) withText(list, "#秋天").getParent();
        // The row must show 1个新帖子 (one new post) exactly once, for the single share.
        assertEquals(1, texts(row).stream().filter("1个新帖子"::equals).count());
        row.findViewById(R.id.taglayout).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PlaceTagPhotoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("#秋天", open.getStringExtra("tag_name"));
    }
}
