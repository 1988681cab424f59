/*
 * Robolectric tests for the home screen: the full-screen ad and banner, switching tabs,
 * publishing, unread badges, coming back from publishing and the exit dialog. open builds
 * HomePageActivity and waits for its first started screen, and home finds the HomeFragment in
 * home_page_content. Started screens are read from the activity's shadow. getNextStartedActivity
 * consumes them, so tests drain or read them in order.
 */
package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.*;
import static com.zallarel.tiantian.newui.activity.OnePhotoDetailActivityTest.bob;
import static com.zallarel.tiantian.newui.activity.OnePhotoDetailActivityTest.share;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.http.beans.advertisement.AdvertisementFull;
import com.zallarel.tiantian.newui.activity.advertisement.AdvertisementActivity;
import com.zallarel.tiantian.newui.activity.newdiscovery.NewDiscoveryFragment;
import com.zallarel.tiantian.newui.activity.photos.SelectPhotoActivity;
import com.zallarel.tiantian.newui.fragment.HomeFragment;
import com.zallarel.tiantian.newui.fragment.MyInfoFragment;
import com.zallarel.tiantian.newui.fragment.NewNearByFragmentNew;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.BadgeHelper;

public class HomePageActivityTest extends ServerTest {

    static HomePageActivity open() throws Exception {
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup();
        HomePageActivity a = c.get();
        // The first screen started, the full-screen ad, is left unconsumed so a test can read it
        // with getNextStartedActivity.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    static HomeFragment home(HomePageActivity a) {
        return (HomeFragment) a.getSupportFragmentManager().findFragmentById(R.id.home_page_content);
    }

    @Test
    public void opensWithTheFullScreenAdAndTheBanner() throws Exception {
        signIn("13800000001", "alice");
        HomePageActivity a = open();
        Intent ad = shadowOf(a).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("欢迎", ((AdvertisementFull) ad.getSerializableExtra("full")).getName());
        ViewGroup banner = (ViewGroup) home(a).getView().findViewById(R.id.bannerlayout);
        await(() -> banner.getChildCount() == 1);
        // Clicking the banner opens the activity detail screen and removes the banner from the
        // layout, as the next assertions check.
        banner.getChildAt(0).findViewById(R.id.allview).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("54b0a1a0c8e7d31986700001", next.getStringExtra("acitivity_id"));
        assertEquals(0, banner.getChildCount());
        // the full-screen ad was started once: none is left among those started before (getNextStartedActivity takes the latest)
        for (Intent earlier; (earlier = shadowOf(a).getNextStartedActivity()) != null; )
            assertNotEquals(new android.content.ComponentName(a, AdvertisementActivity.class), earlier.getComponent());
    }

    @Test
    public void tabsSwitchAndPublishOpensThePicker() throws Exception {
        signIn("13800000001", "alice");
        HomePageActivity a = open();
        Thread.sleep(500);
        // After the pause, any screens started during startup are drained, so each later
        // getNextStartedActivity reflects only the clicks of this test.
        await(() -> true);
        while (shadowOf(a).getNextStartedActivity() != null) ;
        Screens.assertShown(a, R.id.home_page_content, R.id.home_page_radio_home, R.id.home_page_radio_nearby, R.id.home_page_radio_publish, R.id.home_page_radio_find, R.id.home_page_radio_prifile);
        Class<?>[] tabs = { NewNearByFragmentNew.class, NewDiscoveryFragment.class, MyInfoFragment.class, HomeFragment.class };
        int[] ids = { R.id.home_page_radio_nearby, R.id.home_page_radio_find, R.id.home_page_radio_prifile, R.id.home_page_radio_home };
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            // Idling the main looper runs the fragment transaction queued by the tab click before
            // visibility is checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Each fragment must be visible exactly when it belongs to the tab just chosen;
                // the class name in the message tells which one failed.
                assertEquals(f.getClass().getName(), tabs[i].isInstance(f), f.isVisible());
            }
        }
        // With external storage marked removed, publishing shows a dialog and starts no picker.
        // Storage is then set back to mounted for the second attempt.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        a.findViewById(R.id.home_page_radio_publish).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.home_page_radio_publish).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("选择照片", next.getStringExtra("dialog_title"));
        // After publishing starts the picker, the checked tab is the home tab.
        assertEquals(R.id.home_page_radio_home, ((RadioGroup) a.findViewById(R.id.home_page_radiogroup)).getCheckedRadioButtonId());
    }

    @Test
    public void unreadCountsShowAsBadgeAndBubble() throws Exception {
        signIn("13800000001", "alice");
        String bob = bob();
        // Bob comments on and likes the signed-in member's own share, so the badge counts two
        // unread items.
        String id = share(AppConfig.token, "mine");
        post("comments/publish_share_comment", "token", bob, "share_id", id, "content", "nice");
        post("likes/like_share", "token", bob, "share_id", id);
        open();
        // The badge is read only once the application's bubble exists.
        await(() -> TTApplication.getInstance().getmBubble() != null);
        assertEquals(2, BadgeHelper.getBadgeNum());
    }

    @Test
    public void backFromPublishShowsTheNewPhotoInTheFollowedFeed() throws Exception {
        signIn("13800000001", "alice");
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup();
        HomePageActivity a = c.get();
        a.findViewById(R.id.home_page_radio_find).performClick();
        share(AppConfig.token, "just published");
        // A new intent with start_mode 0 is how returning from publishing is simulated; it moves
        // the screen from the find tab back to home.
        c.newIntent(new Intent(a, HomePageActivity.class).putExtra("start_mode", 0));
        assertEquals(R.id.home_page_radio_home, ((RadioGroup) a.findViewById(R.id.home_page_radiogroup)).getCheckedRadioButtonId());
        ViewPager pager = (ViewPager) home(a).getView().findViewById(R.id.fragment_home_pager);
        assertEquals(1, pager.getCurrentItem());
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the followed feed at position 1.
        Fragment feed = home(a).getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1");
        ListView list = (ListView) feed.getView().findViewById(R.id.lv_list);
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
    }

    @Test
    public void exitDialogSendsTheAppBackOrCloses() throws Exception {
        signIn("13800000001", "alice");
        HomePageActivity a = open();
        a.showExitDialog();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.appexit), ((android.widget.TextView) d.findViewById(R.id.appexit)).getText().toString());
        // The background choice closes the dialog and moves the task to the back without finishing
        // the activity.
        d.findViewById(R.id.appbackground).performClick();
        assertFalse(d.isShowing());
        assertTrue(shadowOf(a).isTaskMovedToBack());
        a.showExitDialog();
        // The dialog reference d comes from the first call; clicking its exit entry finishes the
        // activity.
        d.findViewById(R.id.appexit).performClick();
        assertTrue(a.isFinishing());
    }
}
