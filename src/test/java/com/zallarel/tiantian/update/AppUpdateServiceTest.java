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

		Intent update = nextStartedService(AppUpdateService.class);
		String url = StubServer.baseUrl() + "web/about.html";
		assertEquals(url, update.getStringExtra("app_update_url"));

		GlobalDataSyncTest.start(AppUpdateService.class, update);
		File apk = new File(Environment.getExternalStorageDirectory(), "tiantian/about.html");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(nm).getAllNotifications().stream()
				.anyMatch(n -> AppUpdateService.NOTIFICATION_DOWNLOAD_DONE.equals(shadowOf(n).getContentText())));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/web/about.html")), Files.readAllBytes(apk.toPath()));

		// a tap while downloading (no file yet) opens nothing
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zallarel.tiantian.UPDATE_APP"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// the finished download's tap opens the installer on the downloaded file
		shadowOf(nm).getAllNotifications().stream().filter(n -> AppUpdateService.NOTIFICATION_DOWNLOAD_DONE.equals(shadowOf(n).getContentText()))
				.findFirst().get().contentIntent.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// the file, handed on through the app's FileProvider (its external-path is named "external")
		assertEquals("content://com.zallarel.tiantian.fileprovider/external/tiantian/about.html", installer.getData().toString());
	}
}
