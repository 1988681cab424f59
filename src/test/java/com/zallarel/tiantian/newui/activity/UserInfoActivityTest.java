/*
 * Exercises UserInfoActivity, the member profile, with helpers inherited from MineServerTest:
 * start builds a screen from extras, next is given the expected screen class and yields the
 * started intent, and member reads a member's fields from the server. Tests sign in the viewed
 * member first and the viewer last, so work done between the two, such as a share or avatar
 * change, is done as the viewed member. Outcomes are read from button text, started intents and
 * the server's fans, follows and avatar fields.
 */
package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.addfriends.AddWeiboListActivity;
import com.zallarel.tiantian.newui.activity.mine.MineServerTest;
import com.zallarel.tiantian.newui.activity.photos.SelectPhotoActivity;
import com.zallarel.tiantian.widget.dialog.ShowHeadViewDialog;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class UserInfoActivityTest extends MineServerTest {

    @Test
    public void followAndUnfollowAnotherMember() throws Exception {
        UserInfo other = signIn("13900000002", "other");
        UserInfo me = signIn("13900000001", "me");
        UserInfoActivity screen = start(UserInfoActivity.class, "member_id", other.getId());
        TextView button = screen.findViewById(R.id.tv_func_btn);
        // The button shows its not-followed text only once the profile has loaded, so the test
        // waits for it before clicking.
        await(() -> "未关注".contentEquals(button.getText()));
        Screens.assertShown(screen, R.id.iv_header, R.id.tv_func_btn, R.id.ll_photos, R.id.ll_fans, R.id.ll_att, R.id.rl_my_zone, R.id.rl_my_foot_print);

        button.performClick();
        // The follow is confirmed on the server, where fans_count is compared as a string, before
        // the button's text is checked.
        await(() -> "1".equals(member(other.getId()).getString("fans_count")));
        assertEquals("已关注", button.getText().toString());

        button.performClick();
        await(() -> "0".equals(member(other.getId()).getString("fans_count")));
        assertEquals("未关注", button.getText().toString());
    }

    @Test
    public void followButtonDoesNothingWhileTheProfileIsNotLoaded() throws Exception {
        UserInfo me = signIn("13900000001", "me");
        // An unknown member id keeps the profile from loading, so neither click may reach the
        // server.
        UserInfoActivity screen = start(UserInfoActivity.class, "member_id", "no-such-member");
        screen.findViewById(R.id.tv_func_btn).performClick();
        Thread.sleep(300);
        await(() -> true);
        screen.findViewById(R.id.tv_func_btn).performClick();
        assertEquals("0", member(me.getId()).getString("follows_count"));
    }

    @Test
    public void fansAndFollowsOpenTheMemberLists() throws Exception {
        UserInfo other = signIn("13900000002", "other");
        UserInfo me = signIn("13900000001", "me");
        // The follow is made directly through the server before the screen opens, so the fans list
        // must contain the viewer.
        post("friends/follow", "token", token(), "member_id", other.getId());
        UserInfoActivity screen = start(UserInfoActivity.class, "member_id", other.getId());

        screen.findViewById(R.id.ll_fans).performClick();
        Intent fans = next(screen, AddWeiboListActivity.class);
        assertEquals(other.getId(), fans.getStringExtra("member_id"));
        // The fans row sends type 0; the follows row below sends 1.
        assertEquals(0, fans.getIntExtra("type", -1));
        ListView list = start(AddWeiboListActivity.class, "member_id", other.getId(), "type", AddWeiboListActivity.TYPE_FANS).findViewById(R.id.lv_list);
        await(() -> rows(list) > 0);
        // The first data row after the headers must be the viewer.
        assertEquals(me.getId(), ((UserInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());

        screen.findViewById(R.id.ll_att).performClick();
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void photoGridShowsTheMembersSharesAndOpensThePager() throws Exception {
        UserInfo other = signIn("13900000002", "other");
        // Posted while the viewed member is signed in, with empty content.
        share(token(), "");
        signIn("13900000001", "me");
        UserInfoActivity screen = start(UserInfoActivity.class, "member_id", other.getId());
        GridView grid = screen.findViewById(R.id.gv_photos);
        await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_photo_count)).getText().toString());

        grid.performItemClick(null, 0, 0);
        Intent pager = next(screen, NewPhotoPagerActivity.class);
        // Tapping the first cell opens the pager at that same position.
        assertEquals(0, pager.getIntExtra("start_position", -1));
    }

    @Test
    public void ownAvatarIsPickedUploadedAndSaved() throws Exception {
        UserInfo me = signIn("13900000001", "me");
        UserInfoActivity screen = start(UserInfoActivity.class, "member_id", me.getId());

        screen.findViewById(R.id.iv_header).performClick();
        Intent pick = next(screen, SelectPhotoActivity.class);
        // On the viewer's own profile the avatar opens the picker in upload mode.
        assertTrue(pick.getBooleanExtra("upload_photo", false));

        File photo = File.createTempFile("avatar", ".png");
        Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
        // The picked file's path is returned as if the picker had finished; the server's avatar
        // must then point under /files/, showing the upload went through.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("flag_image_path", photo.getPath()));
        await(() -> member(me.getId()).getString("avatar").contains("/files/"));
    }

    @Test
    public void anotherMembersAvatarOpensTheBigAvatarDialog() throws Exception {
        UserInfo other = signIn("13900000002", "other");
        // The avatar is set while the viewed member is still signed in.
        post("avatars/change_avatar", "token", token(), "avatar_url", "http://127.0.0.1/a.png");
        signIn("13900000001", "me");
        UserInfoActivity screen = start(UserInfoActivity.class, "member_id", other.getId());
        TextView button = screen.findViewById(R.id.tv_func_btn);
        await(() -> "未关注".contentEquals(button.getText()));

        screen.findViewById(R.id.iv_header).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On another member's profile the avatar opens this dialog instead of the picker.
        assertTrue(dialog instanceof ShowHeadViewDialog && dialog.isShowing());
    }
}
