/*
 * Checks the wallet reached from the profile: the wallet row opens MyWalletActivity with a
 * WalletInfo extra, and each of its four entries opens X5WebViewActivity on the wallet web page.
 */
package com.zallarel.tiantian.newui.activity.mine.wallet;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.beans.wallet.WalletInfo;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.newui.activity.mine.MineServerTest;
import com.zallarel.tiantian.newui.webviewactivity.X5WebViewActivity;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;

import unnamed.UrlItem;

public class MyWalletActivityTest extends MineServerTest {

    @Test
    public void walletEntriesOpenTheirPages() throws Exception {
        UserInfo me = signIn("13900000001", "me");
        UserInfoActivity profile = start(UserInfoActivity.class, "member_id", me.getId());
        // The charm label filling in signals that the profile has loaded before the wallet row is
        // clicked.
        await(() -> ((TextView) profile.findViewById(R.id.tx_my_charm)).length() > 0);
        profile.findViewById(R.id.rl_my_wallet).performClick();
        Intent open = next(profile, MyWalletActivity.class);
        WalletInfo info = (WalletInfo) open.getSerializableExtra("WalletInfo");

        // The WalletInfo taken from the profile's intent is passed on, so the wallet starts with
        // the same data its caller sends.
        MyWalletActivity wallet = start(MyWalletActivity.class, "WalletInfo", info);
        Screens.assertShown(wallet, R.id.view_action_bar, R.id.iv_header, R.id.to_hui, R.id.to_quan, R.id.orderhistory, R.id.to_more);
        int[] entries = { R.id.orderhistory, R.id.to_hui, R.id.to_quan, R.id.to_more };
        // Each entry is clicked in turn, and next() takes its started intent off the queue before
        // the following click; every UrlItem must end in web/wallet.html.
        for (int id : entries) {
            wallet.findViewById(id).performClick();
            Intent page = next(wallet, X5WebViewActivity.class);
            assertTrue(((UrlItem) page.getSerializableExtra("UrlItem")).getUrl().endsWith("web/wallet.html"));
        }
    }
}
