/*
 * Checks that the about screen shows a version label and that its right button leads to the
 * agreement screen, which must show the R.string.agreement text. start and next come from
 * MineServerTest.
 */
package com.zallarel.tiantian.newui.activity.userinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.mine.MineServerTest;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;

public class AboutUsActivityTest extends MineServerTest {

    @Test
    public void showsTheVersionAndOpensTheAgreement() throws Exception {
        signIn("13900000001", "me");
        AboutUsActivity about = start(AboutUsActivity.class);
        // Only the prefix is compared, so the check does not depend on the version number itself.
        assertTrue(((TextView) about.findViewById(R.id.versioncode)).getText().toString().startsWith("当前版本:"));
        Screens.assertShown(about, R.id.about_first, R.id.versioncode, R.id.tv_right);

        about.findViewById(R.id.tv_right).performClick();
        // next checks the started intent, and the agreement screen is then started on its own to
        // inspect its content.
        next(about, UserProtocolActivity.class);
        UserProtocolActivity agreement = start(UserProtocolActivity.class);
        Screens.assertShown(agreement, R.id.iv_back, R.id.tv_title, R.id.userprotocol);
        assertEquals(agreement.getString(R.string.agreement), ((TextView) agreement.findViewById(R.id.userprotocol)).getText().toString());
    }
}
