/*
 * Opens the full-screen picture with an image URL on the test server. It waits for the image view
 * to be added and filled, then checks that one tap on the image closes the screen.
 */
package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The whole-screen picture, as the old member page opens it for another member's avatar. */
public class PhotoShowActivityTest extends OldServerTest {

	@Test
	public void avatarShownAndTapCloses() throws Exception {
		signInOld("13800000091", "小李");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoShowActivity.class)
				.putExtra("key_url", StubServer.baseUrl() + "web/place.png");
		PhotoShowActivity a = Robolectric.buildActivity(PhotoShowActivity.class, start).setup().get();
		// Waits until the container holds exactly one child, the image view the activity adds. The
		// view is fetched only after this wait.
		awaitLaidOut(() -> ((ViewGroup) a.findViewById(R.id.photo_show_container)).getChildCount() == 1);
		ImageView image = (ImageView) ((ViewGroup) a.findViewById(R.id.photo_show_container)).getChildAt(0);
		// the picture downloaded from the server
		await(() -> image.getDrawable() != null);
		Screens.assertShown(a, R.id.photo_show_container);
		image.performClick();
		// The finish is checked right after the click with no wait, so the screen closes during
		// the click itself.
		assertTrue(a.isFinishing());
	}
}
