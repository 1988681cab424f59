package com.zallarel.tiantian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarel.tiantian.ui.welcome.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The program's start (README, "Start the program"): the backend replacement, then under Robolectric the app
 * through its manifest, the Application and then the MAIN/LAUNCHER activity, following each screen it opens and
 * printing each one's visible texts. On the first run the guide waits for its user: this pages to its end and
 * presses its button, as a new user does. Not a test: run it by name (mvn test -Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static final int PORT = Integer.getInteger("tiantian.port", 8089);

    static {
        if (System.getProperty("tiantian.server") == null) {
            System.setProperty("tiantian.server", "http://127.0.0.1:" + PORT + "/");
        }
    }

    @Test
    public void start() throws Exception {
        System.out.println("Stub server listening on " + StubServer.start(PORT));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            if (screen instanceof GuideActivity) {
                ViewPager pager = (ViewPager) screen.findViewById(android.R.id.tabcontent);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                screen.findViewById(R.id.guide_entry_button).performClick();
            }
            intent = next(screen);
            System.out.println("\n== " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
        }
        StubServer.stop();
    }

    /** Waits up to 5 s for the screen that this one opens (null: none). */
    private static Intent next(Activity screen) throws InterruptedException {
        Intent next = null;
        for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(next == null && !screen.isFinishing() ? 50 : 0);
            if (next == null && screen.isFinishing()) break;
        }
        return next;
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println(shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
