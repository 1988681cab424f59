/*
 * Starts PlayVideoActivity with a url and a name extra and checks, through the VideoView's shadow,
 * that the view was given that URI and is playing, and that the name becomes the title. The
 * address is only compared as text.
 */
package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayVideoActivityTest extends ServerTest {

    @Test
    public void playsTheGivenUrl() throws Exception {
        String url = "http://127.0.0.1/files/v.mp4";
        PlayVideoActivity a = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent().putExtra("url", url).putExtra("name", "视频")).setup().get();
        VideoView video = (VideoView) a.findViewById(R.id.video);
        Screens.assertShown(a, R.id.view_action_bar, R.id.video);
        assertEquals(url, shadowOf(video).getVideoURIString());
        // Playing right after setup means the screen starts playback by itself, with no tap
        // needed.
        assertTrue(video.isPlaying());
        assertEquals("视频", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }
}
