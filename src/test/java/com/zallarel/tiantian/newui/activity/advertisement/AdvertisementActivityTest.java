/*
 * Checks the full-screen ad: its button opens the ad's link in a browser and closes the screen,
 * and its countdown closes it on its own or when tapped. Each test builds the screen from the
 * first full-screen ad in the server's activities/ads reply.
 */
package com.zallarel.tiantian.newui.activity.advertisement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.advertisement.AdvertisementFull;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import stubserver.StubServer;

public class AdvertisementActivityTest extends ServerTest {

    /**
     * Turns the first ad_full entry back into JSON text and parses it as AdvertisementFull, the
     * bean the screen reads from its full extra.
     */
    private AdvertisementActivity open() throws Exception {
        signIn("13800000001", "alice");
        String full = post("activities/ads").getJSONObject("data").getJSONArray("ad_full").getJSONObject(0).toJSONString();
        Intent intent = new Intent().putExtra("full", JSON.parseObject(full, AdvertisementFull.class));
        return Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
    }

    @Test
    public void buttonOpensTheAdsLink() throws Exception {
        AdvertisementActivity a = open();
        Screens.assertShown(a, R.id.add_button_image, R.id.overtime);
        a.findViewById(R.id.add_button_image).performClick();
        // The link opens as an ACTION_VIEW intent whose data is the stub server's about page, and
        // the ad finishes at once.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(StubServer.baseUrl() + "web/about.html", next.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void countsDownAtLeastFiveSecondsOrSkips() throws Exception {
        AdvertisementActivity a = open();
        // The main looper is advanced by hand: at 3500 ms the screen is still open and the
        // countdown label starts with 1s; after another 2000 ms, 5500 ms in all, it has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertFalse(a.isFinishing());
        assertTrue(((TextView) a.findViewById(R.id.overtime)).getText().toString().startsWith("1s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(a.isFinishing());

        AdvertisementActivity b = open();
        // Tapping the countdown skips the ad: the screen finishes without starting another one.
        b.findViewById(R.id.overtime).performClick();
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
