/*
 * Tests JoinedActivitiesActivity: after the signed-in member posts a share tied to an activity id,
 * the list must show that activity's title and a tap must open ActivityDetailActivity with its id
 * and title; with no such share the screen reports an empty result by toast and shows its empty
 * view. The share, myToken and withText helpers come from FindTestBase.
 */
package com.zallarel.tiantian.newui.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.FindTestBase;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class JoinedActivitiesActivityTest extends FindTestBase {

    @Test
    public void listsTheActivitiesIJoinedAndOpensOne() throws Exception {
        signIn("13800000001", "alice");
        // Tying the share to this activity id is what makes the member count as joined.
        share(myToken(), "night", "activity_id", "54b0a1a0c8e7d31986700002");
        JoinedActivitiesActivity a = Robolectric.buildActivity(JoinedActivitiesActivity.class, new Intent()).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        // The row is found by the title the server holds for the activity, not by the share's own
        // content.
        await(() -> withText(list, "外滩夜景") != null);
        Screens.assertShown(a, R.id.view_action_bar, R.id.lv_list);

        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = list.getChildAt(list.getHeaderViewsCount());
        // Both the child and the position are offset by the header count, so the first data row is
        // the one clicked.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), open.getComponent().getClassName());
        // The extra keys are spelled as the detail screen reads them.
        assertEquals("54b0a1a0c8e7d31986700002", open.getStringExtra("acitivity_id"));
        assertEquals("外滩夜景", open.getStringExtra("acitivity_titile"));
    }

    @Test
    public void noneJoinedSaysSo() throws Exception {
        signIn("13800000001", "alice");
        JoinedActivitiesActivity a = Robolectric.buildActivity(JoinedActivitiesActivity.class, new Intent()).setup().get();
        await(() -> "当前无数据,加载完成".equals(ShadowToast.getTextOfLatestToast()));
        // With nothing joined, the empty-state view tv_emp is shown.
        Screens.assertShown(a, R.id.view_action_bar, R.id.tv_emp);
    }
}
