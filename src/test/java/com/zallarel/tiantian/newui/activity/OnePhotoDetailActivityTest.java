/*
 * Drives OnePhotoDetailActivity under Robolectric against the stub server that ServerTest
 * provides. Each test signs a member in, publishes a share as another member or as itself, opens
 * the screen on that share id, then clicks, taps or opens the options dialog. Results are checked
 * two ways: through the intents the screen starts, read from the activity's shadow, and through
 * the server's own state, polled with await on share, follow and favor queries. Every test keeps
 * the same order of signing in, publishing and opening, because the screen loads the share by id
 * on start.
 */
package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.inform.PicInformActivity;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The photo card (PhotoDetailView) as OnePhotoDetailActivity shows it, and its share dialog. */
public class OnePhotoDetailActivityTest extends ServerTest {

    /** Registers bob; returns his token. */
    static String bob() throws Exception {
        // Only the token field of the sign-up reply is returned, and share posts with it, so the
        // share belongs to this member while a different member views it.
        return signUp("13800000002", "secret1", "bob").getString("token");
    }

    /** Publishes a one-photo share as the token's member; returns its id. */
    static String share(String token, String content, String... more) throws Exception {
        // The fixed pairs come first and the extra strings are appended after them, so two extra
        // pairs grow the array from 6 to 10 entries; more must hold an even count to keep keys and
        // values aligned.
        String[] kv = { "token", token, "image_urls", StubServer.baseUrl() + "web/place.png", "content", content };
        String[] all = java.util.Arrays.copyOf(kv, kv.length + more.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        // The share_id of the reply is what open and single are given.
        return post("shares/share", all).getString("share_id");
    }

    /**
     * Runs the activity through its start-up lifecycle with the id as an extra, then waits until
     * the name view has text, so later clicks act on a filled card rather than an empty one.
     */
    static OnePhotoDetailActivity open(String shareId) throws Exception {
        Intent intent = new Intent().putExtra("share_id", shareId).putExtra("title", "t");
        OnePhotoDetailActivity a = Robolectric.buildActivity(OnePhotoDetailActivity.class, intent).setup().get();
        await(() -> ((TextView) a.findViewById(R.id.tv_user_name)).getText().length() > 0);
        return a;
    }

    /**
     * Queries as the viewing member (AppConfig.token), so is_liked is that member's like; after a
     * delete the tests wait for a nonzero code here.
     */
    static JSONObject single(String shareId) throws Exception {
        return post("shares/single", "token", AppConfig.token, "id", shareId);
    }

    /** Opens the share dialog (the card ignores taps within 1.5 s of the last one). */
    private static Dialog options(OnePhotoDetailActivity a) throws Exception {
        // 1600 ms is just past the 1.5 s window, so repeated options calls in one test each get
        // through; this sleep is wall-clock time, not the looper's clock.
        Thread.sleep(1600);
        a.findViewById(R.id.row_feed_photo_button_options).performClick();
        // The dialog is taken as the latest one shown, so the click above must have shown it
        // before returning.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A down and an up 50 ms apart at the same point, stamped from the given uptime; two calls 100
     * ms apart form a double tap, one call alone a single tap once the looper is advanced.
     */
    private static void tap(View v, long at) {
        v.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void showsTheShareByIdAndOpensCommentsAndOwner() throws Exception {
        signIn("13800000001", "alice");
        String id = share(bob(), "hello card");
        OnePhotoDetailActivity a = open(id);
        Screens.assertShown(a, R.id.view_action_bar, R.id.iv_user_header, R.id.tv_user_name, R.id.tv_attentionlayout, R.id.row_feed_like, R.id.row_feed_comment, R.id.row_feed_photo_button_options, R.id.media_group);
        assertEquals("bob", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_info)).getText().toString().contains("hello card"));
        a.findViewById(R.id.row_feed_comment).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("share_id"));
        // getNextStartedActivity consumes intents in order, so this read sees the avatar's launch,
        // not the comment screen's.
        a.findViewById(R.id.iv_user_header).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likeUnlikeAndFollow() throws Exception {
        UserInfo alice = signIn("13800000001", "alice");
        String id = share(bob(), "x");
        OnePhotoDetailActivity a = open(id);
        a.findViewById(R.id.row_feed_like).performClick();
        // The like reaches the server asynchronously, so the server's is_liked is polled rather
        // than read once.
        await(() -> single(id).getBooleanValue("is_liked"));
        TextView likes = a.findViewById(R.id.tv_zan);
        // The counter is checked only once it is visible, with the exact label for a count of one.
        await(() -> likes.getVisibility() == View.VISIBLE && "1个赞".contentEquals(likes.getText()));
        a.findViewById(R.id.row_feed_like).performClick();
        await(() -> !single(id).getBooleanValue("is_liked"));
        // The follow is verified on the server: the viewer's follows list must come to contain the
        // sharer's name.
        a.findViewById(R.id.tv_attentionlayout).performClick();
        await(() -> post("friends/follows_list", "token", AppConfig.token, "member_id", alice.getId()).toString().contains("bob"));
    }

    @Test
    public void shareDialogFavorSaveAndReport() throws Exception {
        UserInfo alice = signIn("13800000001", "alice");
        String id = share(bob(), "x");
        OnePhotoDetailActivity a = open(id);
        options(a).findViewById(R.id.keep_button).performClick();
        // Exactly one favor is expected, the share just kept.
        await(() -> post("favors/favored_shares_of_user_pages", "token", AppConfig.token, "member_id", alice.getId())
                .getJSONArray("favors").size() == 1);
        // Save is exercised with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        options(a).findViewById(R.id.save_button).performClick();
        // The toast is read right after the click, so the save finishes before performClick
        // returns.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        options(a).findViewById(R.id.report_button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PicInformActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("share_id"));
    }

    @Test
    public void ownPhotoSharesAndDeletes() throws Exception {
        signIn("13800000001", "alice");
        // Published with the viewer's own token, so the card is the viewer's own and the delete
        // button is expected visible.
        String id = share(AppConfig.token, "mine");
        OnePhotoDetailActivity a = open(id);
        // Each target must close its dialog; a fresh dialog is opened for every target, which is
        // why options sleeps.
        for (int target : new int[] { R.id.share_to_sina, R.id.share_to_qzone, R.id.share_to_wxzone, R.id.share_to_wx_friends }) {
            Dialog d = options(a);
            d.findViewById(target).performClick();
            assertFalse(d.isShowing());
        }
        Dialog d = options(a);
        assertEquals(View.VISIBLE, d.findViewById(R.id.delete_button).getVisibility());
        d.findViewById(R.id.delete_button).performClick();
        await(() -> single(id).getIntValue("code") != 0);
    }

    @Test
    public void placeLinkAndVideoTapAndDoubleTapLike() throws Exception {
        signIn("13800000001", "alice");
        String video = StubServer.baseUrl() + "files/v.mp4";
        // The extra pairs attach a place and a video URL, which give tv_city and the media tap
        // something to open.
        String id = share(bob(), "v", "mark_place_id", "53a0e1a0c8e7d31986600001", "video_url", video);
        OnePhotoDetailActivity a = open(id);
        a.findViewById(R.id.tv_city).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MarkPlacePhotoListActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("place"));

        View media = a.findViewById(R.id.media_group);
        tap(media, SystemClock.uptimeMillis());
        // Advancing the main looper by 500 ms lets the single tap be confirmed, which starts the
        // player with the share's video URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video, next.getStringExtra("url"));

        // Two taps 100 ms apart count as a double tap: no screen starts and the share becomes
        // liked instead.
        long t = SystemClock.uptimeMillis();
        tap(media, t);
        tap(media, t + 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(a).getNextStartedActivity());
        await(() -> single(id).getBooleanValue("is_liked"));
    }
}
