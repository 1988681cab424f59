package com.zallarel.tiantian.ui;

import com.koushikdutta.ion.Ion;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * Base of the old screens' tests: the service stack reads its network_config.xml override from
 * the app's own files folder, so each test writes a copy there with ServerAddress at the stub server.
 */
public abstract class OldServerTest extends ServerTest {

	@Before
	public void pointServiceStackAtStubServer() throws Exception {
		String config;
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("network_config.xml")) {
			config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String base = StubServer.baseUrl().replaceAll("/$", "");
		config = config.replaceFirst("(<key>ServerAddress</key>\\s*<string>)[^<]*", "$1" + base);
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		dir.mkdirs();
		Files.write(new File(dir, "network_config.xml").toPath(), config.getBytes(StandardCharsets.UTF_8));
		// The old screens' cache lives in the ActiveAndroid database, held statically: each test opens its own.
		com.activeandroid.ActiveAndroid.dispose();
		com.activeandroid.ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
		// No session is carried over from an earlier test: neither the token nor Ion's cookie.
		AppConfig.token = null;
		Ion.getDefault(RuntimeEnvironment.getApplication()).getCookieMiddleware().clear();
	}

	/** The app's Me singleton, as the screens get it injected. */
	public static Me me() {
		return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(Me.class);
	}

	/** Signs in and records the member in Me's status, as the old LoginActivity does. */
	public static com.zallarel.tiantian.http.beans.UserInfo signInOld(String mobile, String nick) throws Exception {
		com.zallarel.tiantian.http.beans.UserInfo u = signIn(mobile, nick);
		me().getStatus().setCurrentLoginMemberId(u.getId());
		me().getStatus().setCurrentLoginMemberName(u.getLogin_name());
		me().getStatus().save();
		return u;
	}

	/** The message of the dialog shown last (IgDialogBuilder's R.id.message). */
	public static String dialogMessage() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null
				: String.valueOf(((android.widget.TextView) d.findViewById(com.zallarel.tiantian.R.id.message)).getText());
	}

	/** The title of the dialog shown last, when it is an IgDialogBuilder's (R.id.alertTitle). */
	public static String dialogTitle() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.view.View title = d == null || !d.isShowing() ? null : d.findViewById(com.zallarel.tiantian.R.id.alertTitle);
		return title == null ? null : String.valueOf(((android.widget.TextView) title).getText());
	}

	/** The text of the last toast, also of TTUtils' custom toasts (R.id.toast_text). */
	public static String toastText() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (t == null) return null;
		android.view.View v = t.getView() == null ? null : t.getView().findViewById(com.zallarel.tiantian.R.id.toast_text);
		return v != null ? String.valueOf(((android.widget.TextView) v).getText()) : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the shown TextViews under v. */
	public static java.util.List<String> texts(android.view.View v, java.util.List<String> into) {
		if (v instanceof android.widget.TextView && v.isShown()) into.add(String.valueOf(((android.widget.TextView) v).getText()));
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), into);
		return into;
	}

	/** Waits like await, letting frames (layout passes) run too: for views that fill in on layout (ViewPager). */
	public static void awaitLaidOut(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		await(() -> {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			return condition.call();
		});
	}

	/** Whether a shown TextView of the activity holds the text. */
	public static boolean shows(android.app.Activity a, String text) {
		return texts(a.getWindow().getDecorView(), new java.util.ArrayList<>()).toString().contains(text);
	}

	/** Locates the device in Chengdu (a city of the bundled TianTian.sqlite), as the location service would. */
	public static Me inChengdu() {
		Me me = me();
		me.getStatus().setCurrentLocName("四川省成都市");
		me.updateWithCachedLocData();
		return me;
	}
}
