/*
 * Drives the four pages of the home feed pager against the server. Each test signs users in, posts
 * shares through the server API, opens HomePageActivity on a tab and polls the count of rows in
 * that page's XListView. rows leaves out header and footer views, and open finds the page's
 * fragment by the tag the pager adapter gives it. pageLoadsMoreAndRefreshes runs the same
 * first-page, load-more and refresh check for each of the four pages. The other tests check row
 * labels, duplicates across a load-more and the followed-feed card. The bob field must hold bob's
 * token before share is called.
 */
package com.zallarel.tiantian.newui.fragment;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.newui.activity.HomePageActivity;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;
import com.zallarel.tiantian.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** The four feed pages: a first page of 20, load-more for the rest, refresh for what is new. */
public class HomeFragmentTest extends ServerTest {
    /**
     * bob's token, set by aliceFollowsBob or directly by a test; share posts as this user.
     */
    private String bob;

    private void share(String content) throws Exception {
        post("shares/share", "token", bob, "image_urls", StubServer.baseUrl() + "web/place.png", "content", content);
    }

    /**
     * When a ListView has headers or footers its adapter count includes them, so both are
     * subtracted: 20 items with one header and one footer give 22 - 1 - 1 = 20.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Opens the home page and the feed page of the tab; returns its list. */
    private static XListView open(int page, int tab) {
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup().get();
        HomeFragment home = (HomeFragment) a.getSupportFragmentManager().findFragmentById(R.id.home_page_content);
        home.getView().findViewById(tab).performClick();
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.fragment_home_pager);
        // The tab click must already have selected the matching page, so a tab wired to the wrong
        // page fails here.
        assertEquals(page, pager.getCurrentItem());
        pager.scrollTo(page * pager.getWidth(), 0); // the tab's smooth scroll moves only as the screen is drawn
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
        // so the page's fragment is found without going through the adapter.
        Fragment f = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        return (XListView) f.getView().findViewById(R.id.lv_list);
    }

    /** Signs alice in; bob signs up and alice follows him. */
    private void aliceFollowsBob() throws Exception {
        signIn("13800000001", "alice");
        // The sign-up reply supplies both bob's token and his member id, which the follow request
        // needs.
        com.alibaba.fastjson.JSONObject b = signUp("13800000002", "secret1", "bob");
        bob = b.getString("token");
        // The follow is posted with the app's session token, which makes the signed-in alice the
        // follower.
        post("friends/follow", "token", AppConfig.token, "member_id", b.getJSONObject("member").getString("id"));
    }

    private void pageLoadsMoreAndRefreshes(int page, int tab) throws Exception {
        aliceFollowsBob();
        // "oldest" plus the 20 shares below make 21, one more than a first page of 20, which
        // leaves exactly one share for load-more. The pause puts "oldest" clearly earlier in time
        // than the rest.
        share("oldest");
        Thread.sleep(200);
        for (int i = 0; i < 20; i++) share("s" + i);
        XListView list = open(page, tab);
        await(() -> rows(list) == 20);
        Screens.assertShown(list.getRootView(), "newui.fragment.HomeFragment" + page, R.id.btn_home, R.id.btn_feed, R.id.btn_news, R.id.btn_guangguang, R.id.fragment_home_pager, R.id.home_page_radio_home);
        // Load-more appends the one remaining share: 20 + 1 = 21 rows.
        list.startLoadMore();
        await(() -> rows(list) == 21);
        // After a new share, refresh replaces the list with a new first page, so the count drops
        // from 21 back to 20.
        share("newest");
        list.startRefresh();
        await(() -> rows(list) == 20);
        // The first data row sits just after the header views. Only pages whose items are
        // PhotoInfo check that it is the newest share.
        Object first = list.getAdapter().getItem(list.getHeaderViewsCount());
        if (first instanceof PhotoInfo) assertEquals("newest", ((PhotoInfo) first).getContent());
    }

    @Test
    public void headlines() throws Exception {
        pageLoadsMoreAndRefreshes(0, R.id.btn_home);
    }

    @Test
    public void followedFeed() throws Exception {
        pageLoadsMoreAndRefreshes(1, R.id.btn_feed);
    }

    @Test
    public void activityFeed() throws Exception {
        pageLoadsMoreAndRefreshes(2, R.id.btn_news);
    }

    @Test
    public void browseQueue() throws Exception {
        pageLoadsMoreAndRefreshes(3, R.id.btn_guangguang);
    }

    @Test
    public void activityFeedLabelsALikeAndAPhoto() throws Exception {
        aliceFollowsBob();
        share("photo");
        // Takes the id of the first share in bob's newindex listing, which is the only share here.
        String id = post("shares/newindex", "token", bob).getJSONArray("shares").getJSONObject(0).getString("id");
        // bob likes his own share, so the activity feed should hold two rows: the like and the
        // photo.
        post("likes/like_share", "token", bob, "share_id", id);
        XListView list = open(2, R.id.btn_news);
        await(() -> rows(list) == 2);
        // Lays the list out on 480x2000 so that getChildAt returns real row views; an unlaid-out
        // list has no children.
        list.layout(0, 0, 480, 2000);
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++)
            labels.add(((android.widget.TextView) list.getChildAt(list.getHeaderViewsCount() + i).findViewById(R.id.type)).getText().toString());
        // Expected labels in row order: the like row first, then the photo row.
        assertEquals(java.util.Arrays.asList("赞了", "评论了或者 发照片了"), labels);
    }

    @Test
    public void browseQueueLoadMoreShowsNoPhotoTwice() throws Exception {
        signIn("13800000001", "alice");
        bob = signUp("13800000002", "secret1", "bob").getString("token");
        // alice likes one of bob's shares before he posts 20 more, giving 21 shares in all, one of
        // them liked by the viewer.
        share("liked");
        String id = post("shares/newindex", "token", bob).getJSONArray("shares").getJSONObject(0).getString("id");
        post("likes/like_share", "token", AppConfig.token, "share_id", id);
        for (int i = 0; i < 20; i++) share("s" + i);
        XListView list = open(3, R.id.btn_guangguang);
        await(() -> rows(list) == 20);
        list.startLoadMore();
        await(() -> rows(list) == 21);
        java.util.Set<String> shown = new java.util.HashSet<>();
        // Every row is cast to PhotoInfo. Each of the 21 contents is distinct, so a share shown
        // again on the loaded page would shrink the set below 21.
        for (int i = 0; i < 21; i++) shown.add(((PhotoInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getContent());
        assertEquals(21, shown.size());
    }

    @Test
    public void followedFeedCardShowsForwardersAndLikes() throws Exception {
        aliceFollowsBob();
        share("forwarded");
        // bob's share is found through alice's care listing, which she sees because she follows
        // him.
        String id = post("shares/care", "token", AppConfig.token).getJSONArray("shares").getJSONObject(0).getString("id");
        // carol signs up inline and forwards the share, so the card has a forwarder to name.
        post("forward/forward_share", "token", signUp("13800000003", "secret1", "carol").getString("token"), "share_id", id);
        XListView list = open(1, R.id.btn_feed);
        await(() -> rows(list) == 1);
        Screens.assertShown(list, "views.AttentionPhotoDetailView", R.id.tv_recommend, R.id.iv_user_header, R.id.tv_user_name, R.id.row_feed_like);
        list.layout(0, 0, 480, 2000);
        android.view.View card = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("由carol 推荐", ((android.widget.TextView) card.findViewById(R.id.tv_recommend)).getText().toString());
        card.findViewById(R.id.row_feed_like).performClick();
        // The like tap is confirmed by polling shares/single with alice's token until the server
        // reports is_liked.
        await(() -> post("shares/single", "token", AppConfig.token, "id", id).getBooleanValue("is_liked"));
    }
}
