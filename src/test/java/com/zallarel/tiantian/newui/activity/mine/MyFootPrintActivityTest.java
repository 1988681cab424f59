/*
 * Checks the footprint screen: a share at the seeded JINLI place shows up both as a list row and
 * as a map marker, and each opens that photo. The second test taps share and expects a
 * PhotoShareDialog. Both tests start from one share made with MineServerTest's helpers.
 */
package com.zallarel.tiantian.newui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.OnePhotoDetailActivity;
import com.zallarel.tiantian.newui.fragment.MyFootPrintMapFragment;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import unnamed.PhotoShareDialog;

public class MyFootPrintActivityTest extends MineServerTest {

    @Test
    public void footprintsShowInTheListAndOnTheMap() throws Exception {
        UserInfo me = signIn("13900000001", "me");
        // The share is posted at the seeded place JINLI, which the list and the map are expected
        // to show.
        String shareId = share(token(), JINLI);
        MyFootPrintActivity screen = start(MyFootPrintActivity.class, "member_id", me.getId());
        ListView list = screen.findViewById(R.id.lv_list);
        // Rows arrive after a server call, so a non-empty list is awaited.
        await(() -> list.getAdapter().getCount() > 0);
        Screens.assertShown(screen, R.id.btn_right, R.id.iv_share, R.id.tv_photo_count, R.id.tv_city_count, R.id.tv_foot_print_count,
                R.id.tv_owner_count, R.id.lv_list);

        // the first row is the year's header
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        // The item click must have started a screen whose share_id extra is the share just posted.
        assertEquals(shareId, shadowOf(screen).getNextStartedActivity().getStringExtra("share_id"));

        // btn_right is found inside the action bar; clicking it brings up the map fragment, which
        // is then looked up by its tag.
        screen.findViewById(R.id.view_action_bar).findViewById(R.id.btn_right).performClick();
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("MyFootPrintMapFragment") != null);
        MyFootPrintMapFragment map = (MyFootPrintMapFragment) screen.getSupportFragmentManager().findFragmentByTag("MyFootPrintMapFragment");
        // The fragment's view exists only once it is attached, so it is awaited before its MapView
        // is read.
        await(() -> map.getView() != null);
        List<Marker> markers = ((MapView) map.getView().findViewById(R.id.map)).getMap().getMapScreenMarkers();
        // One share at one place gives exactly one marker.
        assertEquals(1, markers.size());
        // onMarkerClick returns true for the marker, and the tap must open OnePhotoDetailActivity
        // with the same share id.
        assertTrue(map.onMarkerClick(markers.get(0)));
        Intent photo = next(screen, OnePhotoDetailActivity.class);
        assertEquals(shareId, photo.getStringExtra("share_id"));
    }

    @Test
    public void shareUploadsTheScreenshotAndOpensTheShareDialog() throws Exception {
        // External storage is reported as mounted before the screen starts, so the screenshot step
        // of sharing can go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfo me = signIn("13900000001", "me");
        share(token(), JINLI);
        MyFootPrintActivity screen = start(MyFootPrintActivity.class, "member_id", me.getId());
        screen.findViewById(R.id.iv_share).performClick();
        // The dialog comes only after the upload's reply, so the latest dialog is awaited until it
        // is a PhotoShareDialog, then checked to be showing.
        await(() -> ShadowDialog.getLatestDialog() instanceof PhotoShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
