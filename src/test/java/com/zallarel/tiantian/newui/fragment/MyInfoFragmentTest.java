/*
 * Checks the profile tab of HomePageActivity: a fan count loaded from the server, then an avatar
 * change through photo picking. A second account follows the first, and the test signs in as the
 * first account again so the tab shows one fan. The picker's result is handed back by hand with a
 * temp file's path. The test passes once the server's member record has an avatar path containing
 * /files/.
 */
package com.zallarel.tiantian.newui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.HomePageActivity;
import com.zallarel.tiantian.newui.activity.mine.MineServerTest;
import com.zallarel.tiantian.newui.activity.photos.SelectPhotoActivity;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class MyInfoFragmentTest extends MineServerTest {

    @Test
    public void meTabShowsTheProfileAndChangesTheAvatar() throws Exception {
        UserInfo me = signIn("13900000001", "me");
        signIn("13900000002", "fan");
        // token() now belongs to "fan", so the follow runs from fan to me; the next signIn makes
        // me the session user again.
        post("friends/follow", "token", token(), "member_id", me.getId());
        signIn("13900000001", "me");
        HomePageActivity home = start(HomePageActivity.class);
        home.findViewById(R.id.home_page_radio_prifile).performClick();
        await(() -> true);
        TextView fans = home.findViewById(R.id.tv_fans_count);
        // getText returns a CharSequence, hence contentEquals; the count is polled because it
        // arrives from the server.
        await(() -> "1".contentEquals(fans.getText()));
        Screens.assertShown(home, R.id.iv_header, R.id.tv_func_btn, R.id.ll_photos, R.id.ll_fans, R.id.ll_att, R.id.rl_my_news, R.id.rl_my_zone);

        home.findViewById(R.id.iv_header).performClick();
        Intent pick = next(home, SelectPhotoActivity.class);

        File photo = File.createTempFile("avatar", ".png");
        // Three bytes are enough, since the test checks only the stored avatar path and not the
        // image content.
        Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
        // Delivers RESULT_OK for the pick intent as if the picker had returned, with the file's
        // path under flag_image_path.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("flag_image_path", photo.getPath()));
        await(() -> member(me.getId()).getString("avatar").contains("/files/"));
    }
}
