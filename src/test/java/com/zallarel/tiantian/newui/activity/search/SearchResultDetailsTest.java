/*
 * Opens each of the four "more" screens of a search with a keyword and a tag, waits for server
 * rows to fill the list, taps one and checks which screen and extras it starts. FindTestBase
 * provides signIn, signUp, share, await, withText and started, and tap ties the waiting, tapping
 * and checking together.
 */
package com.zallarel.tiantian.newui.activity.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.FindTestBase;
import com.zallarel.tiantian.newui.activity.MarkPlacePhotoListActivity;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The four "more" screens of a search, opened as SearchViewResultLayout opens them. */
public class SearchResultDetailsTest extends FindTestBase {

    <T extends Activity> T open(Class<T> screen, String keyword, String tag) {
        // The keyword travels as INPUT_RESULT and the section tag as CLICK_TAG, the two extras
        // each screen reads.
        return Robolectric.buildActivity(screen, new Intent().putExtra("INPUT_RESULT", keyword).putExtra("CLICK_TAG", tag)).setup().get();
    }

    /** Waits for a row showing text, taps it and returns the screen it starts. */
    static Intent tap(Activity a, String text, Class<?> target) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        // Rows arrive asynchronously from the server, so await polls until some row shows the
        // text.
        await(() -> withText(list, text) != null);
        Screens.assertShown(a, R.id.button_cancel, R.id.clearedittext, R.id.button_search, R.id.lv_list);
        // getPositionForView gives the adapter position, which counts header views.
        int position = list.getPositionForView(withText(list, text));
        // Child views are indexed from the first visible row, so position 3 with first visible
        // position 1 is child 2; the item id passed is 0.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        return started(a, target);
    }

    @Test
    public void placesListsEveryMatchAndSearchesAgain() throws Exception {
        signIn("13800000001", "alice");
        SearchResultMarkPlacesDetailsActivity a = open(SearchResultMarkPlacesDetailsActivity.class, "公园", "markplace");
        MarkPlace park = (MarkPlace) tap(a, "越秀公园", MarkPlacePhotoListActivity.class).getSerializableExtra("place");
        assertEquals("53a0e1a0c8e7d31986600033", park.getId());
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        // Header and footer views are subtracted from the adapter count, so the 4 counts only the
        // matching places.
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        await(() -> withText(list, "正在刷新...") == null); // the first load's own refresh has come back
        ((EditText) a.findViewById(R.id.clearedittext)).setText("静安");
        // The new keyword is searched in the same screen, which must then list its own match for
        // tap to find.
        a.findViewById(R.id.button_search).performClick();
        tap(a, "静安寺", MarkPlacePhotoListActivity.class);
    }

    @Test
    public void membersOpenTheProfile() throws Exception {
        signIn("13800000001", "alice");
        // The second member's id is read from the sign-up response's member object, for comparison
        // with the profile extra.
        String id = signUp("13800000002", "secret1", "小明").getJSONObject("member").getString("id");
        Intent profile = tap(open(SearchResultMembersDetailsActivity.class, "小明", "member"), "小明", UserInfoActivity.class);
        assertEquals(id, profile.getStringExtra("member_id"));
    }

    @Test
    public void activitiesOpenTheDetail() throws Exception {
        signIn("13800000001", "alice");
        Intent detail = tap(open(SearchResultActivitiesDetailsActivity.class, "秋天", "activity"), "成都街头的秋天", ActivityDetailActivity.class);
        // The detail screen receives the activity's id under the acitivity_id key.
        assertEquals("54b0a1a0c8e7d31986700001", detail.getStringExtra("acitivity_id"));
    }

    @Test
    public void tagsOpenTheirPhotos() throws Exception {
        signIn("13800000001", "alice");
        // A share with a hashtag gives the tag search something to find.
        share(myToken(), "#锦里小吃#");
        Intent photos = tap(open(SearchResultTagDetailsActivity.class, "锦里", "tag"), "锦里小吃", PlaceTagPhotoActivity.class);
        // Here tag_name carries the name without the hash sign, as the row shows it.
        assertEquals("锦里小吃", photos.getStringExtra("tag_name"));
    }
}
