package com.zallarel.tiantian.newui.activity.photos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.amap.api.location.AMapLocation;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class ScratchPublishTest extends ServerTest {

    @Before
    public void setUpDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TTApplication.unreadCount = 320;
        AMapLocation l = new AMapLocation("lbs");
        l.setLatitude(30.6452); l.setLongitude(104.0483); l.setCity("成都市"); l.setDistrict("武侯区"); l.setCityCode("028");
        l.setAddress("成都市武侯区");
        TTApplication.getInstance().setLocation(l);
    }

    static File photo() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + System.nanoTime() + ".jpg");
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
        return f;
    }

    @Test
    public void chain() throws Exception {
        signIn("13800000001", "Alice");
        System.out.println("area " + TTApplication.getInstance().getAreaId() + " city " + TTApplication.getInstance().getmCityId());
        SelectPhotoActivity sel = Robolectric.buildActivity(SelectPhotoActivity.class, new Intent()).setup().get();
        sel.findViewById(R.id.tv_select_photo).performClick();
        Intent pick = shadowOf(sel).getNextStartedActivityForResult().intent;
        System.out.println("PICK " + pick);
        File f = photo();
        System.out.println("file " + f + " " + f.length());
        shadowOf(sel).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        Intent crop = shadowOf(sel).getNextStartedActivity();
        System.out.println("CROP " + crop + " " + crop.getExtras());
        CropPhotoActivity cp = Robolectric.buildActivity(CropPhotoActivity.class, crop).setup().get();
        System.out.println("crop finishing " + cp.isFinishing());
        cp.findViewById(R.id.tv_right).performClick();
        Intent filter = shadowOf(cp).getNextStartedActivity();
        System.out.println("FILTER " + filter + " " + filter.getExtras());
        AddFilterActivity af = Robolectric.buildActivity(AddFilterActivity.class, filter).setup().get();
        await(() -> true);
        Thread.sleep(500);
        await(() -> true);
        af.findViewById(R.id.button_accept).performClick();
        await(() -> shadowOf(af).peekNextStartedActivity() != null);
        Intent loc = shadowOf(af).getNextStartedActivity();
        System.out.println("LOC " + loc + " " + loc.getExtras());
        SelectLocationActivity sl = Robolectric.buildActivity(SelectLocationActivity.class, loc).setup().get();
        Thread.sleep(500);
        await(() -> true);
        sl.findViewById(R.id.tv_right).performClick();
        Intent pub = shadowOf(sl).getNextStartedActivity();
        System.out.println("PUB " + pub + " " + pub.getExtras());
        PublishPhotoActivity pp = Robolectric.buildActivity(PublishPhotoActivity.class, pub).setup().get();
        Thread.sleep(500);
        await(() -> true);
        pp.findViewById(R.id.tv_right).performClick();
        await(() -> shadowOf(pp).peekNextStartedActivity() != null);
        System.out.println("HOME " + shadowOf(pp).getNextStartedActivity());
        System.out.println(post("shares/newindex"));
    }
}
