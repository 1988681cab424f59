/*
 * Tests ActivityDetailActivity against the stub server through FindTestBase. Bob posts two shares
 * into one activity and the signed-in member likes one of them. The screen must then show the
 * activity's title, prize text and both photos. Its buttons must open the ranking list, the photo
 * picker and a share dialog. An unknown activity id must leave the server's message in the loading
 * view.
 */
package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.newui.activity.photos.SelectPhotoActivity;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.SharedPrefsHelper;

public class ActivityDetailActivityTest extends FindTestBase {
    static final String AUTUMN = "54b0a1a0c8e7d31986700001";

    /**
     * The extra keys must be spelled exactly as written here for the screen to read them. The
     * screen width is set by hand because no HomePageActivity runs in these tests.
     */
    static Intent detail(String id, String title) {
        // as the Find tab's activity list opens it; HomePageActivity has set the screen width
        TTApplication.newUiScreenWidth = 480;
        return new Intent().putExtra("acitivity_id", id).putExtra("acitivity_titile", title);
    }

    @Test
    public void detailShowsTheActivityTopThreeAndJoinsByPhoto() throws Exception {
        signIn("13800000001", "alice");
        // bob's token from the sign-up reply lets shares be posted as bob while alice stays signed
        // in.
        String bob = signUp("13800000002", "secret1", "bob").getString("token");
        share(bob, "one", "activity_id", AUTUMN);
        String liked = share(bob, "two", "activity_id", AUTUMN).getString("id");
        // The current session likes only the second share, so the two photos differ in likes.
        post("likes/like_share", "token", myToken(), "share_id", liked);
        ActivityDetailActivity a = Robolectric.buildActivity(ActivityDetailActivity.class, detail(AUTUMN, "成都街头的秋天")).setup().get();
        GridView photos = (GridView) a.findViewById(R.id.gv_photos);
        // The photo grid fills asynchronously, so the views are checked only after its adapter is
        // non-empty.
        await(() -> photos.getAdapter().getCount() > 0);
        Screens.assertShown(a, R.id.btn_right, R.id.view_scroll, R.id.tv_activity_name, R.id.iv_take_photo, R.id.tv_dajiang, R.id.tv_rules, R.id.iv_more_info);

        assertTrue(texts(a.findViewById(R.id.tv_activity_name)).contains("成都街头的秋天"));
        assertEquals("前三名各得明信片一套", texts(a.findViewById(R.id.tv_dajiang)).get(0));
        assertEquals(2, photos.getAdapter().getCount());
        // tv_img1 must start the ranking list carrying the same activity id.
        a.findViewById(R.id.tv_img1).performClick();
        Intent ranking = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityRankingListActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals(AUTUMN, ranking.getStringExtra("activity_id"));

        // The photo button must pass the ActivityInfo on to the picker and store the title in the
        // preferences under selectactivty.
        a.findViewById(R.id.iv_take_photo).performClick();
        Intent take = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), take.getComponent().getClassName());
        assertEquals(AUTUMN, ((ActivityInfo) take.getSerializableExtra("activity_info")).getId());
        assertEquals("成都街头的秋天", SharedPrefsHelper.getInstance().getString("selectactivty"));

        // btn_right must leave a dialog showing.
        a.findViewById(R.id.btn_right).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share != null && share.isShowing());
    }

    @Test
    public void unknownActivityShowsTheServersMessage() throws Exception {
        signIn("13800000001", "alice");
        ActivityDetailActivity a = Robolectric.buildActivity(ActivityDetailActivity.class, detail("nope", "x")).setup().get();
        // The await keeps polling until the loading view's texts include the server's message for
        // the missing activity.
        await(() -> texts(a.findViewById(R.id.view_loading)).contains("活动不存在，点击重新加载"));
    }
}
