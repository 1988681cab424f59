/*
 * Checks that the collection screen shows a member's favored, liked or forwarded photos, picked by
 * its attention_type extra. Another member posts three shares, the signed-in member acts on each
 * in a different way, and each type must then list exactly that one share.
 */
package com.zallarel.tiantian.newui.activity.mine;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;

public class MyAttentionActivityTest extends MineServerTest {

    /**
     * The pull-to-refresh wrapper holds the real GridView, whose adapter the test reads.
     */
    private static GridView grid(MyAttentionActivity screen) {
        return ((PullToRefreshGridView) screen.findViewById(R.id.gv_photos)).getRefreshableView();
    }

    @Test
    public void listsCollectedLikedAndForwardedPhotosByType() throws Exception {
        signIn("13900000002", "other");
        // The three shares are posted with other's token; me then signs in and favors, likes and
        // forwards one each.
        String favored = share(token(), ""), liked = share(token(), ""), forwarded = share(token(), "");
        UserInfo me = signIn("13900000001", "me");
        post("favors/favor_share", "token", token(), "share_id", favored);
        post("likes/like_share", "token", token(), "share_id", liked);
        post("forward/forward_share", "token", token(), "share_id", forwarded);

        // Entry i of expected is the share that attention_type i must show: 0 favored, 1 liked, 2
        // forwarded.
        String[] expected = { favored, liked, forwarded };
        for (int type = 0; type < 3; type++) {
            MyAttentionActivity screen = start(MyAttentionActivity.class, "member_id", me.getId(), "attention_type", type);
            GridView grid = grid(screen);
            await(() -> grid.getAdapter().getCount() == 1);
            Screens.assertShown(screen, R.id.gv_photos);
            assertEquals(expected[type], ((PhotoInfo) grid.getAdapter().getItem(0)).getId());
        }
    }
}
