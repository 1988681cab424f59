package com.zallarel.tiantian.newui.activity.photos;

import static org.junit.Assert.assertNotNull;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.amap.api.location.AMapLocation;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device of the publish tests: storage mounted, a 320 px wide screen as HomePageActivity records it,
 * a fix at Jinli (Wuhou district, Chengdu); started intents are kept as the system gets them (parcelled
 * at the start, so later changes of the sender's extras don't show).
 */
public abstract class PublishTestBase extends ServerTest {
    static final String JINLI = "53a0e1a0c8e7d31986600001";
    static final String AUTUMN = "54b0a1a0c8e7d31986700001";

    private final List<Intent> started = new ArrayList<>();
    private final Instrumentation.ActivityMonitor monitor = new Instrumentation.ActivityMonitor() {
        @Override
        public Instrumentation.ActivityResult onStartActivity(Intent intent) {
            Parcel p = Parcel.obtain();
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            started.add(Intent.CREATOR.createFromParcel(p));
            p.recycle();
            return null;
        }
    };

    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TTApplication.newUiScreenWidth = 320;
        locate(30.645186, 104.048339, "武侯区", "成都市武侯区武侯祠大街");
        ShadowInstrumentation.getInstrumentation().addMonitor(monitor);
    }

    /** A fix in Chengdu, as the location client reports it to the app. */
    static void locate(double lat, double lon, String district, String address) {
        AMapLocation at = new AMapLocation("lbs");
        at.setLatitude(lat);
        at.setLongitude(lon);
        at.setCity("成都市");
        at.setDistrict(district);
        at.setCityCode("028");
        at.setAddress(address);
        TTApplication.getInstance().setLocation(at);
    }

    @After
    public void removeMonitor() {
        ShadowInstrumentation.getInstrumentation().removeMonitor(monitor);
    }

    /** The last intent started for the screen, as it arrived. */
    Intent started(Class<?> screen) {
        for (int i = started.size() - 1; i >= 0; i--) {
            Intent in = started.get(i);
            if (in.getComponent() != null && in.getComponent().getClassName().equals(screen.getName())) {
                in.setExtrasClassLoader(getClass().getClassLoader());
                return in;
            }
        }
        return null;
    }

    Intent awaitStarted(Class<?> screen) throws Exception {
        await(() -> started(screen) != null);
        Intent in = started(screen);
        assertNotNull(in);
        return in;
    }

    /** A w x h JPEG in the device's picture folder. */
    static File photo(int w, int h) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + System.nanoTime() + ".jpg");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The first view under root showing exactly this text. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
