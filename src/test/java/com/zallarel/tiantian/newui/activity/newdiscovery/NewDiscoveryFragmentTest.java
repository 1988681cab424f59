/*
 * Tests the home screen's find tab against the stub server. One test seeds data first: it signs
 * alice in and signs bob up, and bob posts a share tagged #秋天. It then opens HomePageActivity,
 * switches to the tab through findTab and waits for the activity list to load. After that it
 * checks the counts and texts of each list and which screen every tappable view starts. The other
 * test stops the server before the screen opens, then checks the empty-state text and the network
 * toast. findTab needs an activity that is already set up, because it clicks the tab's radio
 * button and then searches the fragment manager.
 */
package com.zallarel.tiantian.newui.activity.newdiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.FindTestBase;
import com.zallarel.tiantian.newui.activity.HomePageActivity;
import com.zallarel.tiantian.newui.activity.activity.JoinedActivitiesActivity;
import com.zallarel.tiantian.newui.activity.search.SearchResultSortActivity;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class NewDiscoveryFragmentTest extends FindTestBase {

    /**
     * Returns the first NewDiscoveryFragment attached after the tab click, or null when none is
     * attached yet.
     */
    static Fragment findTab(HomePageActivity home) {
        home.findViewById(R.id.home_page_radio_find).performClick();
        // Draining the main looper lets the fragment transaction started by the click run; without
        // it the loop below can find no fragment.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof NewDiscoveryFragment) return f;
        return null;
    }

    @Test
    public void findTabShowsActivitiesHotTagsAndUsers() throws Exception {
        signIn("13800000001", "alice");
        // bob's token comes from the sign-up reply, so the share below is posted as a second user
        // while alice stays signed in.
        String bob = signUp("13800000002", "secret1", "bob").getString("token");
        share(bob, "街头 #秋天#");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup().get();
        Fragment find = findTab(home);
        ListView activities = (ListView) find.getView().findViewById(R.id.lv_list);
        // Loading is asynchronous, so the assertions wait until the adapter holds at least one
        // row.
        await(() -> activities.getAdapter().getCount() > 0);

        View page = find.getView();
        Screens.assertShown(page, "NewDiscoveryFragment", R.id.view_action_bar, R.id.searchviewlayout, R.id.linkpage, R.id.addedactivity, R.id.lv_list);
        assertEquals(2, activities.getAdapter().getCount());
        assertTrue(texts(page).toString(), texts(page).contains("成都街头的秋天"));
        RecyclerView tags = (RecyclerView) page.findViewById(R.id.tagrecyclerview);
        RecyclerView users = (RecyclerView) page.findViewById(R.id.userrecyclerview);
        // A single hot tag is expected, the one bob's share carries.
        assertEquals(1, tags.getAdapter().getItemCount());
        assertEquals(2, users.getAdapter().getItemCount());
        assertTrue(texts(tags).contains("#秋天"));
        assertTrue(texts(users).contains("bob"));

        // Intents queued while the home screen was set up are dropped, so the next started
        // activity is the one the row click starts.
        shadowOf(home).clearNextStartedActivities();
        activities.performItemClick(activities.getChildAt(0), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), open.getComponent().getClassName());
        // The first row opens the detail screen of the seeded activity, whose id travels under
        // this extra key.
        assertEquals("54b0a1a0c8e7d31986700001", open.getStringExtra("acitivity_id"));

        ViewPager links = (ViewPager) page.findViewById(R.id.linkpage);
        assertEquals(1, links.getAdapter().getCount());
        links.findViewById(R.id.headimg).performClick();
        // The banner's only page opens the same activity as the list's first row.
        assertEquals("54b0a1a0c8e7d31986700001", shadowOf(home).getNextStartedActivity().getStringExtra("acitivity_id"));

        // The search bar, the hot-tag link, the hot-user link and the action bar's right button
        // are each expected to start their own screen.
        page.findViewById(R.id.searchviewlayout).performClick();
        started(home, SearchResultSortActivity.class);
        page.findViewById(R.id.taglink).performClick();
        started(home, HotTagListActivity.class);
        page.findViewById(R.id.userlink).performClick();
        started(home, HotUserListActivity.class);
        page.findViewById(R.id.tv_right).performClick();
        started(home, JoinedActivitiesActivity.class);
    }

    @Test
    public void unreachableServerLeavesTheTabEmptyWithAMessage() throws Exception {
        signIn("13800000001", "alice");
        // The server is stopped before the screen is built, so the tab's first request already
        // fails.
        StubServer.stop();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup().get();
        View loading = findTab(home).getView().findViewById(R.id.ll_loading);
        // The loading area's own text is what carries the empty-state message.
        await(() -> texts(loading).contains("暂无数据"));
        assertEquals("网络不稳定，请重试。", ShadowToast.getTextOfLatestToast());
    }
}
