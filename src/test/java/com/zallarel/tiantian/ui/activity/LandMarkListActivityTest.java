/*
 * Drives the landmark screen for a photo queued for sharing. It signs a member in and gives Me a
 * current place name and point. It registers a photo under the id p1 and opens the activity with
 * that id. The test then checks that nearby landmarks are listed, that a tap on a row followed by
 * next writes that landmark onto both the photo and Me, and that the metadata fragment then takes
 * over the tab content.
 */
package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.location.Point;
import com.zallarel.tiantian.service.LocationService;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.capture.MetadataFragment;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** Confirming the landmark of a photo being shared: the nearby landmarks of the device's location. */
public class LandMarkListActivityTest extends OldServerTest {

	@Test
	public void nearbyLandmarkChosenForThePhoto() throws Exception {
		signInOld("13800000071", "小李");
		// the location looping has run at 锦里: it stores the fix and tells Me's listeners (LocationService)
		RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(LocationService.class);
		Me me = me();
		// The place name is set and the cached data applied before the point is set, and
		// onMyChange is called last, so listeners are told once both the name and the coordinates
		// are in place.
		me.getStatus().setCurrentLocName("四川省成都市武侯区武侯祠大街");
		me.updateWithCachedLocData();
		me.getStatus().setCurrentLocPoint(Point.fromString("{30.645186,104.048339}"));
		me.onMyChange();
		// The photo is kept in a local variable so that its mData can be read after the screen has
		// written to it.
		SharingPhoto photo = new SharingPhoto();
		RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(SharingPhotosStore.class).addSharingPhoto("p1", photo);

		LandMarkListActivity a = Robolectric.buildActivity(LandMarkListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LandMarkListActivity.class).putExtra("photo_id", "p1")).setup().get();
		// Both names must be on screen before any row is tapped, so the nearby list is already
		// filled once setup returns.
		assertTrue(shows(a, "锦里") && shows(a, "武侯祠"));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, R.id.action_bar_button_next, android.R.id.list);
		// Before any tap the photo already holds a place id, so opening the screen alone stores
		// one on the photo.
		assertEquals("53a0e1a0c8e7d31986600001", photo.mData.get("mark_place_id"));
		ListView list = a.findViewById(android.R.id.list);
		// Position 1 is the second row; the assertions below expect it to be the landmark that
		// ends up on the photo and on Me.
		list.performItemClick(list.getChildAt(1), 1, 1);
		a.findViewById(R.id.action_bar_button_next).performClick();
		// Draining the main looper runs the work posted by the next button before the photo and Me
		// are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("武侯祠", photo.mData.get("mark_place_name"));
		assertEquals("武侯祠", me.getCheckInLandMark().getName());
		assertTrue(a.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof MetadataFragment);
	}
}
