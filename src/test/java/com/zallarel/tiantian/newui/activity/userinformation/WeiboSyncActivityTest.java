/*
 * Checks the Weibo sync screen against the server that MineServerTest provides, reading the sync
 * flag back from the server instead of from app state. The first test turns sync on with the begin
 * button, then starts a fresh screen and turns sync off with the cancel button. Its second half
 * depends on the server state the first half left behind. The second test opens the intro dialog
 * from the action bar's right-hand button.
 */
package com.zallarel.tiantian.newui.activity.userinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.mine.MineServerTest;
import com.zallarel.tiantian.widget.WeiboSynInforDialog;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WeiboSyncActivityTest extends MineServerTest {

    /**
     * Posts the current token to weibos/status and returns the reply's is_sync field, so each
     * assertion sees what reached the server.
     */
    private static boolean synced(String token) throws Exception {
        return post("weibos/status", "token", token).getBooleanValue("is_sync");
    }

    @Test
    public void syncIsTurnedOnAfterSignInAndOffAgain() throws Exception {
        signIn("13900000001", "me");
        WeiboSyncActivity screen = start(WeiboSyncActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wbsync_begin).getVisibility());
        Screens.assertShown(screen, R.id.btn_right, R.id.wbsync_title, R.id.wbsync_content, R.id.wbsync_begin, R.id.wbsync_exit);
        // The click only starts the request: the first await polls the server until sync reads on,
        // and the second waits for the screen to close itself before the toast is checked.
        screen.findViewById(R.id.wbsync_begin).performClick();
        await(() -> synced(token()));
        await(screen::isFinishing);
        assertEquals("同步完成", ShadowToast.getTextOfLatestToast());

        // A screen started after syncing should offer cancel instead of begin; cancel's visibility
        // is polled because it changes after the screen has started.
        WeiboSyncActivity again = start(WeiboSyncActivity.class);
        await(() -> again.findViewById(R.id.wbsync_cancel).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.wbsync_begin).getVisibility());
        again.findViewById(R.id.wbsync_cancel).performClick();
        // Sync is off once the server's is_sync turns false, and by then the screen must already
        // be finishing.
        await(() -> !synced(token()));
        assertTrue(again.isFinishing());
    }

    @Test
    public void introButtonShowsTheIntroDialog() throws Exception {
        signIn("13900000001", "me");
        WeiboSyncActivity screen = start(WeiboSyncActivity.class);
        screen.findViewById(R.id.btn_right).performClick();
        // The latest dialog must be the intro dialog and must be showing; its decor view is then
        // checked under the name "wbsync".
        assertTrue(ShadowDialog.getLatestDialog() instanceof WeiboSynInforDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Screens.assertShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wbsync", R.id.wbsync_info_title, R.id.wbsync_info_content);
    }
}
