/*
 * Tests the Nearby tab of HomePageActivity. The located city shows the four-page fouritems view,
 * and another chosen city shows the three-page threeitems view with a relocate button. The
 * location comes from the tiantian.location system property and the server data from the
 * tiantian.seed property. Both properties and the static selected city are reset around each test.
 * page moves a pager to a page and finds that page's list by the page view's class and grid type.
 * restartWithSeed edits a copy of the seed and restarts the server before sign-in. Most checks tap
 * a row and inspect the intent of the activity it starts.
 */
package com.zallarel.tiantian.newui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.newui.activity.AreaPhotoListActivity;
import com.zallarel.tiantian.newui.activity.HomePageActivity;
import com.zallarel.tiantian.newui.activity.MarkPlacePhotoListActivity;
import com.zallarel.tiantian.newui.activity.NewPhotoPagerActivity;
import com.zallarel.tiantian.newui.webviewactivity.X5WebViewActivity;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;
import com.zallarel.tiantian.views.nearby.FourItemsView;
import com.zallarel.tiantian.views.nearby.MarkPlaceView;
import com.zallarel.tiantian.views.nearby.NearByTitleGridView;
import com.zallarel.tiantian.views.nearby.ThreeItemsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubserver.StubServer;
import unnamed.UrlItem;

/** The Nearby tab of HomePageActivity: photos, places, areas and hot lists, city switch, relocate, web link. */
public class NearbyTabTest extends ServerTest {
    /**
     * Place id the tests' shares are marked at; the places list expects the tapped row to be 锦里.
     */
    static final String JINLI = "53a0e1a0c8e7d31986600001";

    @Before
    public void grantLocation() {
        // mSelectedCity is static, so a city picked in one test would otherwise carry into the
        // next.
        NewNearByFragmentNew.mSelectedCity = null;
        // Both location permissions are granted on the application before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void clear() {
        // Removing both properties keeps a later test from running with this test's location or
        // edited seed file.
        System.clearProperty("tiantian.location");
        System.clearProperty("tiantian.seed");
        NewNearByFragmentNew.mSelectedCity = null;
    }

    static void atJinli() {
        // A comma-separated location read through a system property. With it the title reads 成都市;
        // the switch test, which doesn't set it, sees 北京市.
        System.setProperty("tiantian.location", "30.6452,104.0483,成都市,武侯区,028");
    }

    /**
     * Each await(() -> true) sits between a step and the next view lookup.
     */
    static Activity openNearbyTab() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        await(() -> true);
        home.findViewById(R.id.home_page_radio_nearby).performClick();
        await(() -> true);
        return home;
    }

    static TextView bar(Activity a, int id) {
        // Searches only inside the action bar, so a view with the same id elsewhere in the layout
        // can't be returned.
        return (TextView) a.findViewById(R.id.view_action_bar).findViewById(id);
    }

    @Test
    public void showsNearbyPhotosOfTheLocatedCityAndOpensThem() throws Exception {
        atJinli();
        signIn("13800000001", "Alice");
        post("shares/share", "token", AppConfig.token, "image_urls", "http://img.example/a.jpg",
                "mark_place_id", JINLI, "content", "锦里的夜");
        Activity home = openNearbyTab();
        FourItemsView four = (FourItemsView) home.findViewById(R.id.fouritems);
        assertEquals(View.VISIBLE, four.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.threeitems).getVisibility());
        assertEquals("成都市", bar(home, R.id.tv_title).getText().toString());
        // PullToRefreshGridView wraps the real GridView; getRefreshableView returns the inner
        // grid, whose adapter holds the photos.
        GridView grid = ((PullToRefreshGridView) four.getmNearByView().findViewById(R.id.gv_photos)).getRefreshableView();
        // The adapter may not be set yet, so null is checked before the count; one share was
        // posted, so the count must be 1.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        Screens.assertShown((View) four.getParent(), "NearbyTab", R.id.view_action_bar, R.id.view_pager_switch_bar, R.id.gv_photos);
        // Acts as a tap on the first photo; the null view and id 0 are allowed by
        // performItemClick.
        grid.performItemClick(null, 0, 0);
        Intent pager = shadowOf(home).getNextStartedActivity();
        assertEquals(NewPhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
        // The photo pager receives the whole list, here one photo.
        assertEquals(1, ((java.util.List<?>) pager.getSerializableExtra("photo_list")).size());
    }

    @Test
    public void listsNearbyPlacesAreasAndHotPhotos() throws Exception {
        atJinli();
        signIn("13800000001", "Alice");
        post("shares/share", "token", AppConfig.token, "image_urls", "http://img.example/a.jpg",
                "mark_place_id", JINLI, "content", "锦里的夜");
        Activity home = openNearbyTab();
        View four = home.findViewById(R.id.fouritems);
        // Page 1 with grid type 0 selects the MarkPlaceView page.
        ListView places = page(four, R.id.my_wallet_task_viewpager, 1, 0);
        await(() -> places.getAdapter().getCount() > 2);
        Screens.assertShown((View) four.getParent(), "NearbyPlaces", R.id.view_action_bar, R.id.view_pager_switch_bar, R.id.my_wallet_task_viewpager);
        places.performItemClick(null, 2, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MarkPlacePhotoListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("锦里", ((MarkPlace) opened.getSerializableExtra("place")).getName());

        ListView areas = page(four, R.id.my_wallet_task_viewpager, 2, NearByTitleGridView.TYPE_DISTRICT);
        await(() -> areas.getAdapter().getCount() > 2);
        // getView builds row 1 off-screen, so its text and click targets can be used without
        // laying the list out.
        View wuhou = areas.getAdapter().getView(1, null, areas);
        assertEquals("武侯区", ((TextView) wuhou.findViewById(R.id.tv_name)).getText().toString());
        wuhou.findViewById(R.id.rl_title).performClick();
        opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AreaPhotoListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("武侯区", opened.getStringExtra("area_name"));

        // Page 3 is the hot list; tv_img1 in its row 1 is expected to open the photo pager.
        ListView hot = page(four, R.id.my_wallet_task_viewpager, 3, NearByTitleGridView.TYPE_HOT);
        await(() -> hot.getAdapter().getCount() > 2);
        View mostLiked = hot.getAdapter().getView(1, null, hot);
        mostLiked.findViewById(R.id.tv_img1).performClick();
        opened = shadowOf(home).getNextStartedActivity();
        assertEquals(NewPhotoPagerActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void switchesToAnotherCityAndRelocates() throws Exception {
        signIn("13800000001", "Alice");
        Activity home = openNearbyTab();
        assertEquals("北京市", bar(home, R.id.tv_title).getText().toString());
        bar(home, R.id.tv_left).performClick();
        Screens.assertShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "city",
                R.id.button1, R.id.button2, R.id.province_picker, R.id.city_picker);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertEquals("成都市", bar(home, R.id.tv_title).getText().toString());
        // Another city swaps fouritems for threeitems and shows the relocate button, whose
        // visibility flips back after relocating.
        ThreeItemsView three = (ThreeItemsView) home.findViewById(R.id.threeitems);
        assertEquals(View.VISIBLE, three.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fouritems).getVisibility());
        View locate = home.findViewById(R.id.view_action_bar).findViewById(R.id.rightlayout);
        assertEquals(View.VISIBLE, locate.getVisibility());
        // The three-page view has its own pager id and puts districts at index 1, where the
        // four-page view has them at 2.
        ListView areas = page(three, R.id.my_wallet_task_viewpager1, 1, NearByTitleGridView.TYPE_DISTRICT);
        await(() -> areas.getAdapter().getCount() > 2
                && "武侯区".equals(((TextView) areas.getAdapter().getView(1, null, areas).findViewById(R.id.tv_name)).getText().toString()));
        ListView places = page(three, R.id.my_wallet_task_viewpager1, 0, 0);
        await(() -> places.getAdapter().getCount() > 6);
        // Row 6's address must start with 成都市, which shows the places come from the chosen city.
        assertTrue(((MarkPlace) places.getAdapter().getItem(6)).getAddress().startsWith("成都市"));
        Screens.assertShown((View) three.getParent(), "NearbyOtherCity", R.id.view_action_bar, R.id.rightlayout, R.id.view_pager_switch_bar1, R.id.my_wallet_task_viewpager1);

        // Relocating should bring back the located city 北京市, the four-page view and Beijing's
        // districts such as 东城区, and hide the button.
        locate.performClick();
        await(() -> "北京市".equals(bar(home, R.id.tv_title).getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fouritems).getVisibility());
        assertEquals(View.GONE, locate.getVisibility());
        ListView located = page(home.findViewById(R.id.fouritems), R.id.my_wallet_task_viewpager, 2, NearByTitleGridView.TYPE_DISTRICT);
        await(() -> located.getAdapter().getCount() > 2
                && "东城区".equals(((TextView) located.getAdapter().getView(1, null, located).findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void showsTheWebLinkWhenTheServerSaysSo() throws Exception {
        // String.replace matches the seed text exactly, so the flag only turns true if the seed
        // spells it with this exact spacing.
        restartWithSeed(seed -> seed.replace("\"is_show_wallet\": false", "\"is_show_wallet\": true"));
        atJinli();
        signIn("13800000001", "Alice");
        Activity home = openNearbyTab();
        TextView link = bar(home, R.id.tv_right);
        await(() -> link.getVisibility() == View.VISIBLE);
        assertEquals("附近", link.getText().toString());
        link.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web screen receives the wallet page's address inside a UrlItem extra.
        assertEquals(StubServer.baseUrl() + "web/wallet.html", ((UrlItem) web.getSerializableExtra("UrlItem")).getUrl());

        // Moving to the places page must hide the link again.
        page(home.findViewById(R.id.fouritems), R.id.my_wallet_task_viewpager, 1, 0);
        assertEquals(View.GONE, link.getVisibility());
    }

    @Test
    public void placesPageShowsACityOfOnePlace() throws Exception {
        // Removes each flat seed object whose mark_place_id ends in 22 or 23; [^{}]* stops the
        // match at that object's own closing brace.
        restartWithSeed(seed -> seed.replaceAll("\\{\"mark_place_id\": \"53a0e1a0c8e7d3198660002[23]\"[^{}]*\\}", ""));
        signIn("13800000001", "Alice");
        Activity home = openNearbyTab();
        ListView places = page(home.findViewById(R.id.fouritems), R.id.my_wallet_task_viewpager, 1, 0);
        await(() -> places.getAdapter().getCount() > 2);
        // The item headers + 5 places down is 故宫博物院.
        int city = places.getHeaderViewsCount() + 5;
        assertEquals("故宫博物院", ((MarkPlace) places.getAdapter().getItem(city)).getName());
        // Beijing's group holds one place; the two cells after it stay empty.
        assertEquals(View.GONE, places.getAdapter().getView(city + 1, null, places).getVisibility());
        assertEquals(View.GONE, places.getAdapter().getView(city + 2, null, places).getVisibility());
    }

    /** Restarts the stub server on a copy of its seed data, changed by edit. */
    static void restartWithSeed(java.util.function.UnaryOperator<String> edit) throws Exception {
        // The edited seed goes to a fresh temp directory, so the real seed file is never changed.
        Path seed = Files.createTempDirectory("nearby").resolve("seed.json");
        Files.write(seed, edit.apply(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")).getBytes("UTF-8"));
        // StubServer is restarted after the property points at the copy; clear() removes the
        // property after the test.
        System.setProperty("tiantian.seed", seed.toString());
        StubServer.start(PORT);
    }

    /** Shows page index of a tab view's pager, as a swipe does, and returns that page's list. */
    static ListView page(View tabs, int pagerId, int index, int gridType) throws Exception {
        ViewPager pager = (ViewPager) tabs.findViewById(pagerId);
        // A ViewPager keeps only some pages as children, and their child order needn't follow the
        // page index, so pages are matched by type rather than by position.
        pager.setCurrentItem(index);
        await(() -> true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            // Grid type 0 selects the places page; any other value must equal a
            // NearByTitleGridView's viewType.
            if (gridType == 0 ? p instanceof MarkPlaceView
                    : p instanceof NearByTitleGridView && ((NearByTitleGridView) p).viewType == gridType) {
                return (ListView) p.findViewById(R.id.lv_list);
            }
        }
        // Reached when no child matches, for example when the page has not been created.
        throw new AssertionError("no page " + index);
    }
}
