/*
 * Opens the area, ranking, place and tag photo screens directly with the extras they read and
 * checks what each lists once the stub server answers. Tests publish shares as the signed-in
 * member with a place id and sometimes an activity id or a tag in the content, plus a decoy share
 * that must be filtered out, then wait until a list or grid holds exactly the matching rows.
 * Navigation from the action bar is checked through the next started intent, whose extras build
 * the following screen. The row helpers skip list headers and footers so counts and positions
 * refer to data rows only.
 */
package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.newui.activity.mine.MyZoneDetailActivity;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The area, ranking, place and tag photo screens that the Nearby tab and the photo views open. */
public class PlaceScreensTest extends ServerTest {
    /**
     * Ids the tests rely on: the area screen for the district named below is expected to pass
     * WUHOU as its area id and to include JINLI shares.
     */
    static final String JINLI = "53a0e1a0c8e7d31986600001", WUHOU = "5294310ff73420543cf884e3",
            AUTUMN = "54b0a1a0c8e7d31986700001";

    static String share(String... keysAndValues) throws Exception {
        // The viewer's token and a fixed image URL fill the first four slots and the given pairs
        // follow, so the share belongs to whoever signed in last.
        String[] kv = Arrays.copyOf(new String[] { "token", AppConfig.token, "image_urls", "http://img.example/a.jpg" },
                4 + keysAndValues.length);
        System.arraycopy(keysAndValues, 0, kv, 4, keysAndValues.length);
        return post("shares/share", kv).getString("share_id");
    }

    static <T extends Activity> T open(Class<T> screen, String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Strings go in as String extras; any other value is cast to Serializable, so a value of
        // another type fails with ClassCastException before the screen is built.
        if (value instanceof String) intent.putExtra(key, (String) value);
        else intent.putExtra(key, (java.io.Serializable) value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static TextView bar(Activity a, int id) {
        // Searching inside the action bar restricts the lookup to the bar's own children.
        return (TextView) a.findViewById(R.id.view_action_bar).findViewById(id);
    }

    static ListAdapter grid(Activity a) {
        // The adapter sits on the inner GridView of the pull-to-refresh wrapper and is null until
        // the screen sets one, which the tag test checks before counting.
        GridView g = ((PullToRefreshGridView) a.findViewById(R.id.gv_photos)).getRefreshableView();
        return g.getAdapter() == null ? null : g.getAdapter();
    }

    static Object item(ListView list, int row) {
        // Offsets by the header count, so with one header row 0 reads adapter position 1.
        return list.getAdapter().getItem(row + list.getHeaderViewsCount());
    }

    static int rows(ListView list) {
        // For example, an adapter count of 3 with one header and one footer gives 1 data row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void areaPhotosOpenTheAreaRankingAndItsRules() throws Exception {
        signIn("13800000001", "Alice");
        share("mark_place_id", JINLI, "content", "锦里");
        // This share is at another place, which the area screen must leave out, hence the wait for
        // exactly one item.
        share("mark_place_id", "53a0e1a0c8e7d31986600003", "content", "春熙路");
        AreaPhotoListActivity area = open(AreaPhotoListActivity.class, "area_name", "武侯区");
        assertEquals("武侯区", bar(area, R.id.tv_title).getText().toString());
        await(() -> grid(area).getCount() == 1);
        Screens.assertShown(area, R.id.view_action_bar, R.id.tv_right, R.id.gv_photos);

        bar(area, R.id.tv_right).performClick();
        Intent ranking = shadowOf(area).getNextStartedActivity();
        assertEquals(AreaRankingListActivity.class.getName(), ranking.getComponent().getClassName());
        // The ranking screen receives the area's id rather than the name the area screen was
        // opened with.
        assertEquals(WUHOU, ranking.getStringExtra("area_id"));

        AreaRankingListActivity list = Robolectric.buildActivity(AreaRankingListActivity.class, ranking).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_list);
        await(() -> rows(rows) == 1);
        Screens.assertShown(list, R.id.view_action_bar, R.id.lv_list);
        assertEquals("锦里", ((PhotoInfo) item(rows, 0)).getContent());
        bar(list, R.id.tv_right).performClick();
        Intent rules = shadowOf(list).getNextStartedActivity();
        assertEquals(RankingListIntroActivity.class.getName(), rules.getComponent().getClassName());
        Activity intro = Robolectric.buildActivity(RankingListIntroActivity.class, rules).setup().get();
        assertEquals("榜单详情", bar(intro, R.id.tv_title).getText().toString());
        Screens.assertShown(intro, R.id.view_action_bar);
    }

    @Test
    public void activityRankingListsTheActivityPhotos() throws Exception {
        signIn("13800000001", "Alice");
        share("mark_place_id", JINLI, "activity_id", AUTUMN, "content", "秋天");
        // Without an activity_id this share must not appear in the activity's ranking.
        share("mark_place_id", JINLI, "content", "不参加");
        ActivityRankingListActivity list = open(ActivityRankingListActivity.class, "activity_id", AUTUMN);
        assertEquals("赞排名前10", bar(list, R.id.tv_title).getText().toString());
        ListView rows = (ListView) list.findViewById(R.id.lv_list);
        await(() -> rows(rows) == 1);
        Screens.assertShown(list, R.id.view_action_bar, R.id.lv_list);
        assertEquals("秋天", ((PhotoInfo) item(rows, 0)).getContent());
    }

    @Test
    public void placePhotosListAndOpenThePlaceMap() throws Exception {
        signIn("13800000001", "Alice");
        share("mark_place_id", JINLI, "content", "锦里");
        // A share at another place, which the place list must leave out.
        share("mark_place_id", "53a0e1a0c8e7d31986600002", "content", "武侯祠");
        MarkPlace place = new MarkPlace();
        place.setId(JINLI);
        place.setName("锦里");
        place.setAddress("成都市武侯区武侯祠大街231号");
        // The coordinate list is expected to reach the map screen unchanged, as the equality below
        // checks.
        place.setCoordinate(Arrays.asList(104.048339, 30.645186));
        MarkPlacePhotoListActivity list = open(MarkPlacePhotoListActivity.class, "place", place);
        assertEquals("锦里", bar(list, R.id.tv_title).getText().toString());
        ListView rows = (ListView) list.findViewById(R.id.lv_list);
        await(() -> rows(rows) == 1);
        assertEquals("锦里", ((PhotoInfo) item(rows, 0)).getContent());
        Screens.assertShown(list, R.id.view_action_bar, R.id.rightlayout, R.id.lv_list);

        list.findViewById(R.id.view_action_bar).findViewById(R.id.rightlayout).performClick();
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(MyZoneDetailActivity.class.getName(), map.getComponent().getClassName());
        MarkPlace sent = (MarkPlace) map.getSerializableExtra("markPlace");
        assertEquals(JINLI, sent.getId());
        assertEquals(place.getCoordinate(), sent.getCoordinate());
    }

    @Test
    public void placeWithoutCoordinatesOpensNoMap() throws Exception {
        signIn("13800000001", "Alice");
        MarkPlace place = new MarkPlace();
        place.setId(JINLI);
        place.setName("锦里");
        // This place has no coordinates, so the map control must start nothing and show a toast
        // instead.
        MarkPlacePhotoListActivity list = open(MarkPlacePhotoListActivity.class, "place", place);
        list.findViewById(R.id.view_action_bar).findViewById(R.id.rightlayout).performClick();
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        assertEquals("坐标信息不全", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagPhotosOpenAPhotoAndShare() throws Exception {
        signIn("13800000001", "Alice");
        String tagged = share("mark_place_id", JINLI, "content", "#秋天# 锦里");
        // Only content containing the tag counts, so position 0 of the grid must be the tagged
        // share.
        share("mark_place_id", JINLI, "content", "没有标签");
        PlaceTagPhotoActivity tag = open(PlaceTagPhotoActivity.class, "tag_name", "#秋天");
        assertEquals("#秋天", bar(tag, R.id.tv_title).getText().toString());
        await(() -> grid(tag) != null && grid(tag).getCount() == 1);
        Screens.assertShown(tag, R.id.view_action_bar, R.id.rightlayout, R.id.gv_photos);
        GridView g = ((PullToRefreshGridView) tag.findViewById(R.id.gv_photos)).getRefreshableView();
        // A null view and position 0 are enough to trigger the grid's item listener.
        g.performItemClick(null, 0, 0);
        Intent photo = shadowOf(tag).getNextStartedActivity();
        assertEquals(OnePhotoDetailActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(tagged, photo.getStringExtra("share_id"));

        tag.findViewById(R.id.view_action_bar).findViewById(R.id.rightlayout).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tagWithoutPhotosSaysSo() throws Exception {
        signIn("13800000001", "Alice");
        // No share carries this tag, so the screen reports completed loading by toast; the test
        // waits for that exact text.
        PlaceTagPhotoActivity tag = open(PlaceTagPhotoActivity.class, "tag_name", "无人");
        await(() -> "数据加载完成......".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
