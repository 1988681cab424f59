/*
 * Checks the list of places a member is master of: after a share at JINLI the list has a row that
 * opens MyZoneDetailActivity with that place, and the rules link opens ZoneOwnerRulesActivity.
 */
package com.zallarel.tiantian.newui.activity.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;

public class MyZoneActivityTest extends MineServerTest {

    @Test
    public void listsMyPlacesAsMasterAndOpensThemAndTheRules() throws Exception {
        UserInfo me = signIn("13900000001", "me");
        share(token(), JINLI);
        MyZoneActivity screen = start(MyZoneActivity.class, "member_id", me.getId());
        ListView list = screen.findViewById(R.id.lv_list);
        // rows() leaves out header and footer views, so only place rows are counted.
        await(() -> rows(list) > 0);
        Screens.assertShown(screen, R.id.btn_right, R.id.lv_list, R.id.tv_owner_rules);

        // Position getHeaderViewsCount() is the first place row; a null view is enough for the
        // click.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = next(screen, MyZoneDetailActivity.class);
        assertEquals(JINLI, ((com.zallarel.tiantian.http.beans.MarkPlace) detail.getSerializableExtra("markPlace")).getId());

        screen.findViewById(R.id.tv_owner_rules).performClick();
        next(screen, ZoneOwnerRulesActivity.class);
        // The rules screen is also built directly from a bare intent, so it must start without any
        // extras.
        start(ZoneOwnerRulesActivity.class);
    }
}
