/*
 * Tests the screen for picking a place and an activity before publishing. open signs in and starts
 * it with one photo and an optional activity. page finds the pager's place or activity view by
 * class, and clickRow taps a list row once its text appears. The tests pick, filter and unpick
 * nearby places, search for places and add a missing one through AddMarkPlaceActivity, and check
 * that an activity given by the caller is kept. Each test ends by tapping the right button and
 * reading the extras of the intent for PublishPhotoActivity.
 */
package com.zallarel.tiantian.newui.activity.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.http.beans.PublishPhotoInfo;
import com.zallarel.tiantian.http.beans.SignLocation;
import com.zallarel.tiantian.views.publishphoto.JoinActivityView;
import com.zallarel.tiantian.views.publishphoto.SignLocationView;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationActivityTest extends PublishTestBase {

    /**
     * The photo list travels under "img_path", and the activity extra may be null.
     */
    private SelectLocationActivity open(ActivityInfo activity) throws Exception {
        signIn("13800000001", "Alice");
        PublishPhotoInfo info = new PublishPhotoInfo();
        info.setPath(photo(320, 320).getPath());
        ArrayList<PublishPhotoInfo> photos = new ArrayList<>();
        photos.add(info);
        Intent in = new Intent().putExtra("img_path", photos).putExtra("activity_info", activity);
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, in).setup().get();
        await(() -> true);
        return select;
    }

    /** Clicks the list row that shows the text, once the list holds it. */
    private static void clickRow(ListView list, String text) throws Exception {
        await(() -> {
            // A ListView creates its row views only during layout, so every check lays the list
            // out at 320x400 before searching it.
            list.layout(0, 0, 320, 400);
            return text(list, text) != null;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, text) != null) {
                // The position counts from the first visible row, so a scrolled list still reports
                // the right item.
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
    }

    private static <T extends View> T page(Activity a, Class<T> type) {
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.my_wallet_task_viewpager);
        // Pages are matched by class, not by index, so the order in which the pager holds its
        // children does not matter.
        for (int i = 0; i < pager.getChildCount(); i++) if (type.isInstance(pager.getChildAt(i))) return type.cast(pager.getChildAt(i));
        return null;
    }

    @Test
    public void placeAndActivityGoToThePublishScreen() throws Exception {
        SelectLocationActivity select = open(null);
        SignLocationView places = page(select, SignLocationView.class);
        ListView nearby = places.findViewById(R.id.lv_list);
        clickRow(nearby, "锦里");
        Screens.assertShown(select, R.id.tv_right, R.id.rb_tab_left, R.id.rb_tab_right, R.id.ll_tah_parent, R.id.lv_list);
        Thread.sleep(300); // the first page is asked for twice when the list opens; both answers are in
        await(() -> true);
        // Filtering by "商店" removes Jinli and shows 春熙路. "景点" brings Jinli back, and Jinli is the
        // last place picked, so it is the one sent.
        text(places, "商店").performClick();
        await(() -> text(nearby, "锦里") == null);
        clickRow(nearby, "春熙路");
        text(places, "景点").performClick();
        clickRow(nearby, "锦里");
        // The right tab switches the pager to the activity list.
        select.findViewById(R.id.rb_tab_right).performClick();
        clickRow((ListView) page(select, JoinActivityView.class).findViewById(R.id.lv_list), "成都街头的秋天");
        select.findViewById(R.id.tv_right).performClick();
        Intent publish = started(PublishPhotoActivity.class);
        assertEquals(JINLI, ((SignLocation) publish.getSerializableExtra("sign_location")).getId());
        assertEquals(AUTUMN, ((ActivityInfo) publish.getSerializableExtra("activity_info")).getId());
        assertEquals(1, ((List<?>) publish.getSerializableExtra("photo_path")).size());
    }

    /** A place tapped again is unpicked, and the publish screen gets no place. */
    @Test
    public void placeTappedAgainIsNotSent() throws Exception {
        SelectLocationActivity select = open(null);
        ListView nearby = page(select, SignLocationView.class).findViewById(R.id.lv_list);
        clickRow(nearby, "锦里");
        Thread.sleep(300); // the first page is asked for twice when the list opens; both answers are in
        await(() -> true);
        // The second tap on the same row undoes the pick.
        clickRow(nearby, "锦里");
        select.findViewById(R.id.tv_right).performClick();
        assertNull(started(PublishPhotoActivity.class).getSerializableExtra("sign_location"));
    }

    @Test
    public void searchFindsPlacesOrAddsOne() throws Exception {
        SelectLocationActivity select = open(null);
        SignLocationView places = page(select, SignLocationView.class);
        // "查找" opens the search pad checked below.
        text(places, "查找").performClick();
        assertEquals(View.VISIBLE, places.findViewById(R.id.ll_search_pad).getVisibility());
        ((android.widget.EditText) places.findViewById(R.id.clearedittext)).setText("武侯");
        places.findViewById(R.id.bt_search).performClick();
        clickRow((ListView) places.findViewById(R.id.lv_search_list), "武侯祠");
        Screens.assertShown(select, R.id.tv_right, R.id.clearedittext, R.id.bt_search, R.id.lv_search_list, R.id.tv_add_mark2);
        ((android.widget.EditText) places.findViewById(R.id.clearedittext)).setText("小面馆");
        places.findViewById(R.id.bt_search).performClick();
        // A search with no match shows the empty state with its add link.
        await(() -> places.findViewById(R.id.ll_no_mark).getVisibility() == View.VISIBLE);
        places.findViewById(R.id.tv_add_mark).performClick();
        // The add link starts the new-place screen for a result, carrying the searched name.
        Intent add = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(AddMarkPlaceActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("小面馆", add.getStringExtra("new_name"));
        // The place is created under the base class's Wuhou fix.
        AddMarkPlaceActivity mark = Robolectric.buildActivity(AddMarkPlaceActivity.class, add).setup().get();
        mark.findViewById(R.id.tv_create).performClick();
        await(mark::isFinishing);
        // Hands the created place's result back to the location screen, standing in for the
        // system's result delivery.
        shadowOf(select).receiveResult(add, Activity.RESULT_OK, shadowOf(mark).getResultIntent());
        clickRow((ListView) places.findViewById(R.id.lv_search_list), "小面馆");
        select.findViewById(R.id.tv_right).performClick();
        assertEquals("小面馆", ((SignLocation) started(PublishPhotoActivity.class)
                .getSerializableExtra("sign_location")).getName());
    }

    /** Joining from an activity's page: that activity stays chosen. */
    @Test
    public void activityGivenByTheCallerStays() throws Exception {
        ActivityInfo autumn = new ActivityInfo();
        autumn.setId(AUTUMN);
        autumn.setActivity_id(AUTUMN);
        autumn.setActivity_title("成都街头的秋天");
        SelectLocationActivity select = open(autumn);
        select.findViewById(R.id.rb_tab_right).performClick();
        // Picking another activity in the list does not replace the one given by the caller.
        clickRow((ListView) page(select, JoinActivityView.class).findViewById(R.id.lv_list), "外滩夜景");
        select.findViewById(R.id.tv_right).performClick();
        Intent publish = started(PublishPhotoActivity.class);
        assertEquals(AUTUMN, ((ActivityInfo) publish.getSerializableExtra("activity_info")).getId());
        // No place was picked, so none is sent.
        assertNull(publish.getSerializableExtra("sign_location"));
        assertNotNull(publish.getSerializableExtra("photo_path"));
    }
}
