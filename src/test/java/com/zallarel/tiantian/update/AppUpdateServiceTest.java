package com.zallarel.tiantian.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplicationPushTest;
import com.zallarel.tiantian.gservice.GlobalDataSyncTest;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/** The old launcher's update: the version update_ota names is downloaded by AppUpdateService. */
public class AppUpdateServiceTest extends OldServerTest {

	@Before
	public void signedOut() {
		TTApplicationPushTest.clearSession();
	}

	@Test
	public void updateDownloadsTheNewVersionFromTheServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// an installed version older than the one the server names
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button2).performClick();

		Intent update;
		do {
			update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!update.getComponent().getClassName().equals(AppUpdateService.class.getName()));
		String url = StubServer.baseUrl() + "web/about.html";
		assertEquals(url, update.getStringExtra("app_update_url"));

		GlobalDataSyncTest.start(AppUpdateService.class, update);
		File apk = new File(Environment.getExternalStorageDirectory(), "tiantian/about.html");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(nm).getAllNotifications().stream()
				.anyMatch(n -> AppUpdateService.NOTIFICATION_DOWNLOAD_DONE.equals(shadowOf(n).getContentText())));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/web/about.html")), Files.readAllBytes(apk.toPath()));
	}
}
