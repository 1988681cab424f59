/*
 * Checks the photo report screen against the stub server: picking a reason sends one report of the
 * share and closes with a thank-you toast, while cancel closes without sending anything. The
 * reports the server recorded are read back through StubServer.reports().
 */
package com.zallarel.tiantian.newui.activity.inform;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class PicInformActivityTest extends ServerTest {

    private PicInformActivity open(String id) {
        return Robolectric.buildActivity(PicInformActivity.class, new Intent().putExtra("share_id", id)).setup().get();
    }

    @Test
    public void reportsThePhotoWithTheChosenReason() throws Exception {
        signIn("13800000001", "alice");
        // The photo is posted with bob's token from his sign-up reply, and its share_id is what
        // the report screen gets.
        String bob = signUp("13800000002", "secret1", "bob").getString("token");
        String id = post("shares/share", "token", bob, "image_urls", StubServer.baseUrl() + "web/place.png",
                "content", "x").getString("share_id");
        PicInformActivity a = open(id);
        Screens.assertShown(a, R.id.picinform1, R.id.picinform2, R.id.picinform3, R.id.picinform4, R.id.picinformcancel);
        assertEquals(a.getString(R.string.picinform3), ((TextView) a.findViewById(R.id.picinform3)).getText().toString());
        // The third reason is chosen, so the recorded report must carry informant_type 3 along
        // with what share and the share id.
        a.findViewById(R.id.picinform3).performClick();
        assertTrue(a.isFinishing());
        assertEquals("非常感谢,我们将尽快处理", ShadowToast.getTextOfLatestToast());
        // The report is sent asynchronously, so its arrival is awaited before its fields are read.
        await(() -> StubServer.reports().size() == 1);
        assertEquals("share", StubServer.reports().get(0).getString("what"));
        assertEquals(id, StubServer.reports().get(0).getString("target_id"));
        assertEquals("3", StubServer.reports().get(0).getString("informant_type"));

        PicInformActivity b = open(id);
        b.findViewById(R.id.picinformcancel).performClick();
        assertTrue(b.isFinishing());
        // The pause gives any request from the cancelled screen time to arrive; the count must
        // stay at one.
        Thread.sleep(300);
        assertEquals(1, StubServer.reports().size());
    }
}
