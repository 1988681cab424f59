/*
 * Checks two things on Preferences. clearLogin clears both login flags but keeps the Sina access
 * token. isSinaAuthorized holds only while the authorize time plus the expiry span is still ahead.
 */
package com.zallarel.tiantian.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zallarel.tiantian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesTest {

    @Test
    public void logoutClearsTheLoginFlagsButKeepsTheSinaToken() {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms the app's resources are loaded under this bare Application.
        assertEquals("TianTian", app.getString(R.string.app_name));
        Preferences prefs = new Preferences(app);
        prefs.loggedIn();
        prefs.sinaWeiboLoggedIn();
        prefs.setSinaAccessToken("token-1");
        assertTrue(prefs.isLoggedIn());

        prefs.clearLogin();

        assertFalse(prefs.isLoggedIn());
        assertFalse(prefs.isSinaWeiboLoggedIn());
        assertEquals("token-1", prefs.getSinaAccessToken());
    }

    @Test
    public void sinaAuthorizationHoldsOnlyWhileItsWindowIsOpen() {
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        prefs.sinaAuthorized();
        // sinaAuthorized alone is not enough; a time and an expiry must also be set.
        assertFalse(prefs.isSinaAuthorized());
        prefs.setSinaAuthorizeTime(System.currentTimeMillis());
        prefs.setSinaExpiresIn(3600000L);
        assertTrue(prefs.isSinaAuthorized());
        // Authorized two hours ago with one hour to run, the window closed an hour ago.
        prefs.setSinaAuthorizeTime(System.currentTimeMillis() - 7200000L);
        assertFalse(prefs.isSinaAuthorized());
    }
}
