/*
 * Tests the combined search screen: a keyword is typed, search is pressed, and the grouped
 * sections that appear in layoutcontainer are checked. texts(...) flattens the shown text in
 * order, so a single string comparison covers the section order and every row. Each row is then
 * clicked through its text view's parent to check which screen it starts and with what extras. A
 * no-match search and an empty keyword are checked as well.
 */
package com.zallarel.tiantian.newui.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

public class SearchResultSortActivityTest extends FindTestBase {

    /**
     * Each call builds a fresh screen, and the keyword is set before the click so the search reads
     * it.
     */
    SearchResultSortActivity search(String keyword) throws Exception {
        SearchResultSortActivity a = Robolectric.buildActivity(SearchResultSortActivity.class, new Intent()).setup().get();
        ((EditText) a.findViewById(R.id.clearedittext)).setText(keyword);
        a.findViewById(R.id.button_search).performClick();
        return a;
    }

    @Test
    public void searchShowsMembersActivitiesPlacesAndTagsAndOpensEach() throws Exception {
        signIn("13800000001", "alice");
        String id = signUp("13800000002", "secret1", "外滩客").getJSONObject("member").getString("id");
        share(myToken(), "晚上 #外滩#");
        SearchResultSortActivity a = search("外滩");
        View results = a.findViewById(R.id.layoutcontainer);
        // The tag row is the last section, so waiting for it means the whole result layout has
        // been filled.
        await(() -> withText(results, "#外滩") != null);
        Screens.assertShown(a, R.id.button_cancel, R.id.clearedittext, R.id.button_search, R.id.layoutcontainer);

        // The expected order is members, activities, places and tags, each after a header; member
        // rows give introduction then name, place rows give address then name, and the empty
        // strings are text views with no text.
        assertEquals("[用户, Ta什么也没留下～, 外滩客, , 活动, , 外滩夜景, , 地标, 上海市黄浦区中山东一路, 外滩, 标签, #外滩]",
                texts(results).toString());
        ((View) withText(results, "外滩客").getParent()).performClick();
        // The row is the text view's parent, and clicking it must open the profile with the member
        // id returned by signUp.
        assertEquals(id, started(a, UserInfoActivity.class).getStringExtra("member_id"));
        ((View) withText(results, "外滩夜景").getParent()).performClick();
        assertEquals("54b0a1a0c8e7d31986700002", started(a, ActivityDetailActivity.class).getStringExtra("acitivity_id"));
        ((View) withText(results, "外滩").getParent()).performClick();
        MarkPlace place = (MarkPlace) started(a, MarkPlacePhotoListActivity.class).getSerializableExtra("place");
        assertEquals("53a0e1a0c8e7d31986600011", place.getId());
        // The place passed on keeps its coordinate list; its first value must match within 1e-6.
        assertEquals(121.490317, place.getCoordinate().get(0), 1e-6);
        ((View) withText(results, "#外滩").getParent()).performClick();
        // For this screen, tag_name keeps the hash sign as shown in the row.
        assertEquals("#外滩", started(a, PlaceTagPhotoActivity.class).getStringExtra("tag_name"));
    }

    @Test
    public void moreThanThreePlacesOpenTheirOwnList() throws Exception {
        signIn("13800000001", "alice");
        SearchResultSortActivity a = search("公园");
        View results = a.findViewById(R.id.layoutcontainer);
        await(() -> withText(results, "更多地标") != null);
        Screens.assertShown(a, R.id.clearedittext, R.id.button_search, R.id.searchitemmore);

        // Header 1 plus three rows of two texts plus "more" 1 gives 8, so a fourth matching place
        // is not shown inline.
        assertEquals(8, texts(results).size()); // the header, three rows of address and name, "more"
        withText(results, "更多地标").performClick();
        Intent more = started(a, SearchResultMarkPlacesDetailsActivity.class);
        // The places list opened by "more" receives the same keyword under INPUT_RESULT.
        assertEquals("公园", more.getStringExtra("INPUT_RESULT"));
    }

    @Test
    public void emptyInputIsRefusedAndNoMatchShowsEmpty() throws Exception {
        signIn("13800000001", "alice");
        // An empty keyword is refused with a toast before any request, so the loading view stays
        // GONE.
        SearchResultSortActivity a = search("");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.view_loading).getVisibility());

        SearchResultSortActivity b = search("没有这个");
        // With no match, the loading view stays visible once its loading text is gone, and the
        // result container holds no text at all.
        await(() -> b.findViewById(R.id.view_loading).getVisibility() == View.VISIBLE
                && !texts(b.findViewById(R.id.view_loading)).contains("正在加载..."));
        assertTrue(texts(b.findViewById(R.id.layoutcontainer)).isEmpty());
        Screens.assertShown(b, R.id.clearedittext, R.id.button_search, R.id.view_loading);
    }
}
