package com.zallarel.tiantian.gservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zallarel.tiantian.TTApplicationPushTest;
import com.zallarel.tiantian.model.BlendFilter;
import com.zallarel.tiantian.model.GeoVersion;
import com.zallarel.tiantian.model.location.Zone;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import unnamed.SharedPrefsHelper;

/** The old launcher's background syncs of the place database and the filter packs, from the server, as the launcher starts them. */
public class GlobalDataSyncTest extends OldServerTest {
	static final String WUHOU = "5294310ff73420543cf884e3";

	@Before
	public void signedOut() {
		TTApplicationPushTest.clearSession();
	}

	/** Lists the service as running, as the system does for a started one (Ion drops the requests of a stopped service). */
	public static <T extends android.app.Service> T start(Class<T> service, Intent intent) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(RuntimeEnvironment.getApplication(), service);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(info));
		return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
	}

	/** The old launcher as the news overlay opens it for a signed-in member: it starts the syncs and finishes. */
	static Intent launch(Class<?> service) throws Exception {
		signInOld("13800000081", "小周");
		SharedPrefsHelper.getInstance().putBoolean("is_first_login", false);
		MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("start_profile", true)).setup().get();
		await(() -> a.isFinishing());
		return nextStartedService(service);
	}

	@Test
	public void zoneSyncRestoresTheServersAreasAndKeepsItsVersion() throws Exception {
		Zone.findZoneById(WUHOU).delete();
		start(UpdateLocationService.class, launch(UpdateLocationService.class));
		await(() -> Zone.findZoneById(WUHOU) != null);
		assertEquals("武侯区", Zone.findZoneById(WUHOU).getName());
		assertEquals("成都市", Zone.findZoneById(WUHOU).getCityName());
		await(() -> !GeoVersion.all(GeoVersion.class).isEmpty());
		List<GeoVersion> versions = GeoVersion.all(GeoVersion.class);
		assertEquals("1767225600000", versions.get(versions.size() - 1).getCurrentVersion());
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "INTENT_ZONE_CHANGED".equals(i.getAction())));
	}

	@Test
	public void filterSyncStoresThePacksAndDownloadsTheirImages() throws Exception {
		inChengdu(); // the pack below is sent to Chengdu only
		start(UpdateFilterService.class, launch(UpdateFilterService.class));
		String id = "55c0a1a0c8e7d31986800002";
		await(() -> new File(UpdateFilterService.PATH_INTROS + id + ".png").length() > 0);
		BlendFilter f = (BlendFilter) BlendFilter.querySingle(BlendFilter.class, true, null, "filter_id=?", new String[] { id }, null,
				null, null);
		assertEquals("熊猫", f.title);
		assertTrue(new File(UpdateFilterService.PATH + id + ".png").length() > 0);
		assertTrue(new File(UpdateFilterService.PATH_TEMPLATES + id + ".png").length() > 0);
	}

	@Test
	public void filterImageTheServerAnswersWithAnErrorLeavesNoFile() throws Exception {
		// a pack kept from an earlier sync, whose image the server answers with an error
		BlendFilter kept = new BlendFilter();
		kept.filter_id = "55c0a1a0c8e7d31986800009";
		kept.title = "旧";
		kept.effect_url = StubServer.baseUrl() + "files/missing.png";
		kept.effect_template_url = StubServer.baseUrl() + "web/place.png";
		kept.intro_url = StubServer.baseUrl() + "web/place.png";
		kept.save();
		start(UpdateFilterService.class, launch(UpdateFilterService.class));
		// its intro is fetched after its image
		await(() -> new File(UpdateFilterService.PATH_INTROS + kept.filter_id + ".png").length() > 0);
		assertFalse(new File(UpdateFilterService.PATH + kept.filter_id + ".png").exists());
	}
}
