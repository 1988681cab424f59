/*
 * Checks the app-update download. The first test sets the installed version to 0.9 and lets
 * MainActivity show its update dialog. Accepting the dialog must start AppUpdateService with the
 * URL the server names. The service is then run, the downloaded file is compared byte for byte,
 * and the taps on the download's notification are checked. The second test uploads a 22 MB file
 * and checks every progress text the service posts while downloading it.
 */
package com.zallarel.tiantian.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.upyun.api.Uploader;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplicationPushTest;
import com.zallarel.tiantian.config.AppConfig;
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
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** The old launcher's update: the version update_ota names is downloaded by AppUpdateService. */
public class AppUpdateServiceTest extends OldServerTest {

	@Before
	public void signedOut() {
		// Each test begins with no session.
		TTApplicationPushTest.clearSession();
	}

	@Test
	public void updateDownloadsTheNewVersionFromTheServer() throws Exception {
		// The service writes its file into external storage, read back below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// an installed version older than the one the server names
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		// The update check runs asynchronously after launch, so the dialog is awaited.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Tapping button2 is what must start AppUpdateService, as checked next.
		dialog.findViewById(R.id.button2).performClick();

		Intent update = nextStartedService(AppUpdateService.class);
		// The server names its web/about.html page as the new version, so that page is what gets
		// downloaded.
		String url = StubServer.baseUrl() + "web/about.html";
		assertEquals(url, update.getStringExtra("app_update_url"));

		GlobalDataSyncTest.start(AppUpdateService.class, update);
		// The file keeps the URL's last path segment as its name, under a tiantian folder in
		// external storage.
		File apk = new File(Environment.getExternalStorageDirectory(), "tiantian/about.html");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(nm).getAllNotifications().stream()
				.anyMatch(n -> AppUpdateService.NOTIFICATION_DOWNLOAD_DONE.equals(shadowOf(n).getContentText())));
		// Compared with the server's own copy, read relative to the working directory.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/web/about.html")), Files.readAllBytes(apk.toPath()));

		// a tap while downloading (no file yet) opens nothing
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zallarel.tiantian.UPDATE_APP"));
		// Runs the broadcast's receiver on the main looper before checking.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// the finished download's tap opens the installer on the downloaded file
		shadowOf(nm).getAllNotifications().stream().filter(n -> AppUpdateService.NOTIFICATION_DOWNLOAD_DONE.equals(shadowOf(n).getContentText()))
				.findFirst().get().contentIntent.send();
		// The PendingIntent is delivered through the main looper, so it is idled before reading
		// what started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// Starting an activity from outside an activity context needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// the file, handed on through the app's FileProvider (its external-path is named "external")
		assertEquals("content://com.zallarel.tiantian.fileprovider/external/tiantian/about.html", installer.getData().toString());
	}

	@Test
	public void progressOfAnUpdateOver21MegabytesStaysWithinAHundredPercent() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the new version, 22 MB, on the server
		signIn("13800000001", "Alice");
		// Asks the server for an upload policy and signature for the apk bucket.
		JSONObject sign = post("cloudstorage/upyun_form_sign", "token", AppConfig.token, "bucket", "apk", "ext", "apk");
		File apk = File.createTempFile("tiantian", ".apk");
		apk.deleteOnExit();
		try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
			// 22 * 1024 * 1024 = 23,068,672 bytes, which the texts below show as 22.00 MB.
			f.setLength(22 * 1024 * 1024);
		}
		// The returned URL is where the server serves the uploaded file.
		String url = Uploader.upload(sign.getString("policy"), sign.getString("signature"), "apk", apk.getPath());

		GlobalDataSyncTest.start(AppUpdateService.class, new Intent().putExtra("app_update_url", url));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> shown = new ArrayList<>();
		// Gives the download 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!shown.contains(AppUpdateService.NOTIFICATION_DOWNLOAD_DONE)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs main-looper tasks one at a time and records every notification text after each.
			// Progress texts that a later update replaces are still caught. When the looper is
			// idle, the loop sleeps so the download can post more work.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			shadowOf(nm).getAllNotifications().forEach(n -> shown.add(String.valueOf(shadowOf(n).getContentText())));
		}
		// distinct keeps the first-seen order, so the last entry is the last new progress text.
		List<String> progress = shown.stream().filter(t -> t.startsWith(AppUpdateService.NOTIFICATION_DOWNLOADING)).distinct()
				.collect(Collectors.toList());
		assertTrue(progress.size() > 1);
		for (String text : progress) {
			// Allows 0 to 100 percent with the size fixed. For example, "101%" or a size other
			// than "22.00 MB" fails.
			assertTrue(text, text.matches("正在下载  (100|[1-9]?[0-9])%  22.00 MB"));
		}
		assertEquals("正在下载  100%  22.00 MB", progress.get(progress.size() - 1));
	}
}
