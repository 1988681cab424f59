package com.zallarel.tiantian.newui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.newui.activity.HomePageActivity;
import com.zallarel.tiantian.testing.ServerTest;
import com.zallarel.tiantian.views.nearby.FourItemsView;
import com.zallarel.tiantian.views.nearby.NearByView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NearbyTabTest extends ServerTest {

    @Before
    public void atJinli() {
        System.setProperty("tiantian.location", "30.6452,104.0483,成都市,武侯区,028");
        NewNearByFragmentNew.mSelectedCity = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void clear() {
        System.clearProperty("tiantian.location");
        NewNearByFragmentNew.mSelectedCity = null;
    }

    private Activity openNearbyTab() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        await(() -> true);
        home.findViewById(R.id.home_page_radio_nearby).performClick();
        await(() -> true);
        return home;
    }

    @Test
    public void showsNearbyPhotosFromTheLocatedPosition() throws Exception {
        signIn("13800000001", "Alice");
        post("shares/share", "token", AppConfig.token, "image_urls", "http://img.example/a.jpg",
                "mark_place_id", "53a0e1a0c8e7d31986600001", "content", "锦里的夜");
        Activity home = openNearbyTab();
        FourItemsView four = (FourItemsView) home.findViewById(R.id.fouritems);
        assertEquals(View.VISIBLE, four.getVisibility());
        NearByView nearBy = four.getmNearByView();
        PullToRefreshGridView grid = (PullToRefreshGridView) nearBy.findViewById(R.id.gv_photos);
        await(() -> grid.getRefreshableView().getAdapter() != null && grid.getRefreshableView().getAdapter().getCount() == 1);
        assertEquals("成都市", ((TextView) home.findViewById(R.id.view_action_bar).findViewById(R.id.tv_title)).getText().toString());
    }
}
