/*
 * Checks that the app starts TTLocationService and that a location fix, injected through the
 * tiantian.location system property, fills in the application's city name, city id, area id and
 * coordinate. The values are read only once the application's location flag is raised.
 */
package com.zallarel.tiantian.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.HomePageActivity;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's location: the service it starts, and the fixes that set its city, area and coordinates. */
public class TTLocationServiceTest extends ServerTest {

	@Test
	public void theAppStartsTheLocationService() {
		// If no service of this class has been started, nextStartedService fails its assertion;
		// services that were started before it are skipped.
		nextStartedService(TTLocationService.class);
	}

	@Test
	public void aFixSetsTheCityAreaAndCoordinates() throws Exception {
		System.setProperty("tiantian.location", "30.645186,104.048339,成都市,武侯区,028");
		try {
			signIn("13800000001", "alice");
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION);
			Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup();
			TTApplication app = TTApplication.getInstance();
			// Polls the main looper until the fix has been handled, so the assertions below never
			// read values from before the fix.
			await(app::isLocationFlag);
			assertEquals("成都市", app.getmCityName());
			assertEquals("5326c203c8e7d319865debc5", app.getmCityId());
			assertEquals("5294310ff73420543cf884e3", app.getAreaId());
			// The coordinate holds the property's first two numbers in reverse order.
			assertEquals("104.048339,30.645186", app.getCoordinate());
		} finally {
			// The property is cleared in finally so that the fix cannot carry over into later
			// tests in the same JVM.
			System.clearProperty("tiantian.location");
		}
	}
}
