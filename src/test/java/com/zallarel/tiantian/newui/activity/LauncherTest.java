/*
 * Tests where the launcher sends the user: to the guide on first run, to the login screen, or to
 * home with a known session. launch resolves the package's launch intent, starts MainActivity with
 * it and waits until it starts another screen. It checks that MainActivity finishes and returns
 * the intent it started. Each test sets up the session and the is_first_login preference first,
 * then reads which screen launch picked.
 */
package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.testing.ServerTest;
import com.zallarel.tiantian.ui.activity.WelcomeActivity;
import com.zallarel.tiantian.ui.welcome.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import unnamed.SharedPrefsHelper;

/** The launcher's paths: first run through the guide, no session, a session the server knows or not. */
public class LauncherTest extends ServerTest {

    static Intent launch() throws Exception {
        // The intent comes from the package manager, so MainActivity is started the way the system
        // launcher would start it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zallarel.tiantian");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheGuideOnceThenTheLoginScreen() throws Exception {
        Intent guide = launch();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) g.findViewById(android.R.id.tabcontent);
        // The guide has five pages. Jumping straight to index 4, without smooth scrolling, reaches
        // the last page, where the entry button is created.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4, false);
        await(() -> g.findViewById(R.id.guide_entry_button) != null);
        Screens.assertShown(g, R.id.guide_entry_button);
        g.findViewById(R.id.guide_entry_button).performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertTrue(g.isFinishing());

        // A second launch skips the guide, so it is shown only on the first start.
        assertEquals(WelcomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aKnownSessionReachesHomeWithItsFiveTabs() throws Exception {
        signIn("13800000001", "alice");
        // Marking the first login as done keeps launch from taking the guide path.
        SharedPrefsHelper.getInstance().putBoolean("is_first_login", false);

        Intent home = launch();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        HomePageActivity h = Robolectric.buildActivity(HomePageActivity.class, home).setup().get();
        int[] tabs = {R.id.home_page_radio_home, R.id.home_page_radio_nearby, R.id.home_page_radio_publish,
                R.id.home_page_radio_find, R.id.home_page_radio_prifile};
        for (int tab : tabs) {
            assertTrue(((RadioButton) h.findViewById(tab)).isShown());
        }
        assertTrue(((RadioButton) h.findViewById(R.id.home_page_radio_home)).isChecked());
    }

    @Test
    public void aSessionTheServerRefusesGoesToTheLoginScreen() throws Exception {
        signIn("13800000001", "alice");
        SharedPrefsHelper.getInstance().putBoolean("is_first_login", false);
        // The stub server is started again after sign-in. The app still holds a token, as the next
        // line asserts, so reaching the login screen depends on how the server answers for that
        // session.
        StubServer.start(PORT);
        assertFalse(AppConfig.token.isEmpty());

        assertEquals(WelcomeActivity.class.getName(), launch().getComponent().getClassName());
    }
}
