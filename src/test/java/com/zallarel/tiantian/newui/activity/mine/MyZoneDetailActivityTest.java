/*
 * Checks the place detail screen against the server and a device location set through the
 * tiantian.location system property. Each test builds a MarkPlace for JINLI by hand and opens the
 * screen with it. The first test checks the master panel, the drive and walk times and the
 * navigation intent, the second the polylines drawn for each mode, and the third the hidden panel
 * when no member has shared there. The property is cleared after each test.
 */
package com.zallarel.tiantian.newui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polyline;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.testing.ServerTest;
import com.zallarel.tiantian.testing.Screens;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** A place's detail as the place photo list opens it: its master, the drive and walk times, navigation. */
public class MyZoneDetailActivityTest extends ServerTest {
    /**
     * Same seeded place id as MineServerTest.JINLI; this class extends ServerTest, so it keeps its
     * own copy.
     */
    static final String JINLI = "53a0e1a0c8e7d31986600001";

    @After
    public void clear() {
        // Clearing it keeps the location from leaking into a later test, such as the one that
        // never sets it.
        System.clearProperty("tiantian.location");
    }

    /**
     * The place goes in the markPlace extra as a caller would send it. coordinate is longitude
     * then latitude, as the navigation intent's lat 30.645186 and lon 104.048339 confirm;
     * image_url is the text null, not a null reference.
     */
    static MyZoneDetailActivity open(String id) {
        MarkPlace place = new MarkPlace();
        place.setId(id);
        place.setName("锦里");
        place.setAddress("成都市武侯区武侯祠大街231号");
        place.setImage_url("null");
        place.setCoordinate(Arrays.asList(104.048339, 30.645186));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyZoneDetailActivity.class);
        intent.putExtra("markPlace", place);
        return Robolectric.buildActivity(MyZoneDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads a TextView's text under the given view; the route labels are read through the window's
     * decor view.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMasterRoutesAndNavigates() throws Exception {
        // The first two fields are the start latitude and longitude: the route test checks that
        // the first polyline begins at 30.6572, 104.0806. Location permissions are granted so the
        // screen may use it.
        System.setProperty("tiantian.location", "30.6572,104.0806,成都市,锦江区,028");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        signIn("13800000001", "Alice");
        // Alice's share at JINLI gives the place a master; the member panel must then show her
        // name, a photo count of 1 and the place's address.
        post("shares/share", "token", AppConfig.token, "image_urls", "http://img.example/a.jpg", "mark_place_id", JINLI,
                "content", "锦里");
        MyZoneDetailActivity zone = open(JINLI);
        View member = zone.findViewById(R.id.memberinfo);
        await(() -> member.getVisibility() == View.VISIBLE && "Alice".equals(text(member, R.id.loginname)));
        assertEquals("1", text(member, R.id.pics));
        assertEquals("成都市武侯区武侯祠大街231号", text(member, R.id.zone_place));
        assertTrue(zone.findViewById(R.id.button_share).isEnabled());

        // Driving is shown first, and its time is saved before the walk tab is tapped.
        await(() -> !text(zone.getWindow().getDecorView(), R.id.cartext).isEmpty());
        String drive = text(zone.getWindow().getDecorView(), R.id.cartext);
        Screens.assertShown(zone, R.id.iv_back, R.id.carlayout, R.id.personlayout, R.id.button_share, R.id.map, R.id.memberinfolayout);
        zone.findViewById(R.id.personlayout).performClick();
        await(() -> !text(zone.getWindow().getDecorView(), R.id.mantext).isEmpty());
        // The walking label must differ from the driving time, which shows a second route was
        // fetched.
        assertTrue(!drive.equals(text(zone.getWindow().getDecorView(), R.id.mantext)));

        member.findViewById(R.id.memberinfolayout).performClick();
        Intent user = shadowOf(zone).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());

        // The place's info window is inside the map view and holds its name and the navigation
        // button.
        View window = zone.findViewById(R.id.map);
        assertEquals("锦里", text(window, R.id.title));
        window.findViewById(R.id.navigation).performClick();
        Intent navi = shadowOf(zone).getNextStartedActivity();
        // Navigation starts an androidamap URI whose lat and lon come from the place's coordinate,
        // not from the device location.
        assertEquals("androidamap", navi.getData().getScheme());
        assertEquals("30.645186", navi.getData().getQueryParameter("lat"));
        assertEquals("104.048339", navi.getData().getQueryParameter("lon"));
    }

    @Test
    public void routesAreDrawnFromTheStart() throws Exception {
        System.setProperty("tiantian.location", "30.6572,104.0806,成都市,锦江区,028");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        signIn("13800000001", "Alice");
        MyZoneDetailActivity zone = open(JINLI);
        await(() -> !text(zone.getWindow().getDecorView(), R.id.cartext).isEmpty());
        // Each route here is one step: the connector from the start, the connector to the end and the step's line.
        List<Polyline> drive = ((MapView) zone.findViewById(R.id.map)).getMap().getPolylines();
        // Each route gives three lines, and the first one begins at the location set by the
        // property, for driving and again for walking.
        assertEquals(3, drive.size());
        assertEquals(new LatLng(30.6572, 104.0806), drive.get(0).getPoints().get(0));
        zone.findViewById(R.id.personlayout).performClick();
        await(() -> !text(zone.getWindow().getDecorView(), R.id.mantext).isEmpty());
        List<Polyline> lines = ((MapView) zone.findViewById(R.id.map)).getMap().getPolylines();
        assertEquals(3, lines.size());
        assertEquals(new LatLng(30.6572, 104.0806), lines.get(0).getPoints().get(0));
    }

    @Test
    public void placeWithoutMasterHidesTheMemberPanel() throws Exception {
        signIn("13800000001", "Alice");
        MyZoneDetailActivity zone = open(JINLI);
        // With no share at the place, the share button becoming enabled marks the load as done,
        // and the member panel must then be gone.
        await(() -> zone.findViewById(R.id.button_share).isEnabled());
        assertEquals(View.GONE, zone.findViewById(R.id.memberinfo).getVisibility());
    }
}
