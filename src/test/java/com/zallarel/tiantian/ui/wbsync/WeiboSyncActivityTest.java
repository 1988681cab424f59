package com.zallarel.tiantian.ui.wbsync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.profile.ProfileTempActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WeiboSyncActivityTest extends OldServerTest {

	@Test
	public void weiboAuthorizedFromSettingsThenSyncBegun() throws Exception {
		signInOld("13800000091", "小李");
		ProfileTempActivity settings = Robolectric.buildActivity(ProfileTempActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ProfileTempActivity.class).putExtra("inId", R.id.iv_button_setting)).setup().get();
		settings.findViewById(R.id.settings_wbsync).performClick();
		await(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent sync = shadowOf(settings).getNextStartedActivity();
		assertEquals(WeiboSyncActivity.class.getName(), sync.getComponent().getClassName());
		WeiboSyncActivity a = Robolectric.buildActivity(WeiboSyncActivity.class, sync).setup().get();
		await(() -> a.findViewById(R.id.wbsync_begin) != null);
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_right_image, R.id.wbsync_body_title, R.id.wbsync_begin, R.id.wbsync_exit);
		a.findViewById(R.id.wbsync_begin).performClick();
		await(() -> post("weibos/status", "token", AppConfig.token).getBooleanValue("is_sync"));
		awaitLaidOut(() -> a.findViewById(R.id.wb_sync_body_title) != null);
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.wb_sync_body_title, R.id.wb_sync_body_content);
	}
}
