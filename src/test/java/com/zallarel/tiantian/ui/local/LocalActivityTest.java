/*
 * Checks that LocalActivity lists a nearby photo taken by another member at the signed-in member's
 * current location. It does this by searching every list under the window for a row image of that
 * photo's url.
 */
package com.zallarel.tiantian.ui.local;

import android.content.Intent;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.location.Point;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LocalActivityTest extends OldServerTest {

	/** Whether a list under v draws an image of the url (the nearby page is a grid of photos). */
	public static boolean listsImage(android.view.View v, String url) {
		if (v instanceof android.widget.ListView && ((android.widget.ListView) v).getAdapter() != null) {
			android.widget.ListView list = (android.widget.ListView) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) if (holdsImage(list.getAdapter().getView(i, null, list), url)) return true;
		}
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (listsImage(((android.view.ViewGroup) v).getChildAt(i), url)) return true;
		return false;
	}

	static boolean holdsImage(android.view.View v, String url) {
		// startsWith lets a url that has a suffix added to the photo's address still match.
		// String.valueOf turns a null url into text that never matches.
		if (v instanceof com.zallarel.tiantian.ui.widget.IgImageView && String.valueOf(((com.zallarel.tiantian.ui.widget.IgImageView) v).getUrl()).startsWith(url)) return true;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (holdsImage(((android.view.ViewGroup) v).getChildAt(i), url)) return true;
		return false;
	}

	@Test
	public void nearbyPhotosOfTheCityShown() throws Exception {
		signUp("13800000061", "secret1", "老王");
		String token = post("members/login", "mobile_num", "13800000061", "password", "secret1").getString("token");
		// The share's coordinate is the location the nearby page must cover.
		post("shares/share", "token", token, "image_urls", "http://127.0.0.1/a.jpg", "content", "宽窄巷子", "coordinate", "104.06,30.57");
		signInOld("13800000062", "小李");
		// The point string carries the same two numbers as the share's coordinate, in the opposite
		// order.
		inChengdu().getStatus().setCurrentLocPoint(Point.fromString("{30.57,104.06}"));
		// as TTUtils.activateTab(local) opens it
		LocalActivity a = Robolectric.buildActivity(LocalActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LocalActivity.class).putExtra("pop_all", false)).setup().get();
		// Waits until any list in the window draws the posted image.
		awaitLaidOut(() -> listsImage(a.getWindow().getDecorView(), "http://127.0.0.1/a.jpg"));
		Screens.assertShown(a, R.id.city_name, R.id.action_bar_textview_title, R.id.action_bar_button_right, R.id.btn_near, R.id.btn_landmarks, R.id.btn_zones, R.id.btn_hot, R.id.viewpager, R.id.grid_item_view);
	}
}
