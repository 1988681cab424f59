/*
 * Tests the last publish screen, opened as SelectLocationActivity opens it. open passes one photo
 * carrying filter "3", the panda sticker and the text "好吃", plus an optional place and activity.
 * The first test signs Bob in and posts a share at Jinli so that Jinli shows an area tag, then
 * switches to Alice and leaves a crop screen open. It then fills in the content, picks Sina
 * sharing and publishes. Finally it checks the home screen start, that both screens finish, the
 * stored share and its effects, the uploaded bytes and the finish broadcast. The second test logs
 * the token out so the upload fails, and checks the toast and the button state.
 */
package com.zallarel.tiantian.newui.activity.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.http.beans.PublishPhotoInfo;
import com.zallarel.tiantian.http.beans.SignLocation;
import com.zallarel.tiantian.http.beans.share.ShareHolder;
import com.zallarel.tiantian.newui.activity.HomePageActivity;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class PublishPhotoActivityTest extends PublishTestBase {
    /**
     * Photo made by open; it is kept so the crop screen can be opened on it and its length
     * compared with the uploaded image.
     */
    private File file;

    /** As SelectLocationActivity starts it. */
    private PublishPhotoActivity open(SignLocation place, ActivityInfo activity) throws Exception {
        PublishPhotoInfo photo = new PublishPhotoInfo();
        file = photo(320, 320);
        photo.setPath(file.getPath());
        photo.setFilter_id("3");
        photo.setEffect_ids(Arrays.asList(AddFilterActivityTest.PANDA));
        photo.setEffect_contents(Arrays.asList("好吃"));
        Intent in = new Intent().putExtra("photo_path", new ArrayList<>(Arrays.asList(photo)))
                .putExtra("sign_location", place).putExtra("activity_info", activity);
        // Intent extras are built above to match what the location screen sends under
        // "photo_path", "sign_location" and "activity_info".
        PublishPhotoActivity publish = Robolectric.buildActivity(PublishPhotoActivity.class, in).setup().get();
        await(() -> true);
        return publish;
    }

    private static String shown(PublishPhotoActivity a, int id) {
        // Reads the text of a TextView on the publish screen.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void publishesTheShareAndGoesHome() throws Exception {
        signIn("13800000002", "Bob");
        // AppConfig.token is Bob's at this point, so the share that gives Jinli its "#锦里夜市" tag
        // belongs to another user.
        post("shares/share", "token", AppConfig.token, "image_urls", "http://img.example/b.jpg", "mark_place_id", JINLI,
                "content", "#锦里夜市 人多");
        // Signing in again moves AppConfig.token to Alice, who publishes.
        signIn("13800000001", "Alice");
        SignLocation jinli = new SignLocation();
        jinli.setId(JINLI);
        jinli.setName("锦里");
        ActivityInfo autumn = new ActivityInfo();
        autumn.setId(AUTUMN);
        autumn.setActivity_title("成都街头的秋天");
        PublishPhotoActivity publish = open(jinli, autumn);
        // a screen of the chain that is still open
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class,
                new Intent().putExtra("img_path", Uri.fromFile(file).toString())).setup().get();
        assertEquals("锦里", shown(publish, R.id.tv_location));
        assertEquals("成都街头的秋天", shown(publish, R.id.tv_activity_name));
        View areaTags = publish.findViewById(R.id.flowLayout1);
        await(() -> text(areaTags, "#锦里夜市") != null);
        Screens.assertShown(publish, R.id.tv_right, R.id.et_content, R.id.gv_photos, R.id.tv_location, R.id.tv_activity_name,
                R.id.iv_share_sina, R.id.iv_share_qq, R.id.iv_share_wechat, R.id.iv_share_friends, R.id.flowLayout1);
        // Tapping the tag puts it into the content; with the appended text the stored content
        // becomes "#锦里夜市 晚上好".
        text(areaTags, "#锦里夜市").performClick();
        EditText content = publish.findViewById(R.id.et_content);
        content.append("晚上好");
        publish.findViewById(R.id.iv_share_sina).performClick();
        // One-slot array so the anonymous receiver can hand back the ShareHolder it gets.
        ShareHolder[] shared = new ShareHolder[1];
        // The receiver is registered before publishing, so the "publish_image_finish" broadcast
        // cannot be missed.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shared[0] = (ShareHolder) intent.getSerializableExtra("shareholder");
            }
        }, new IntentFilter("publish_image_finish"));
        publish.findViewById(R.id.tv_right).performClick();

        // Home is started with start_mode 0; the -1 default makes a missing extra fail.
        assertEquals(0, awaitStarted(HomePageActivity.class).getIntExtra("start_mode", -1));
        assertTrue(publish.isFinishing());
        // The crop screen, still open from earlier in the chain, is finished by the publish as
        // well.
        assertTrue(crop.isFinishing());
        // what the home screen's followed feed (its page after a publish) lists first
        JSONObject share = post("shares/index", "token", AppConfig.token).getJSONArray("shares").getJSONObject(0);
        assertEquals("#锦里夜市 晚上好", share.getString("content"));
        assertEquals(JINLI, share.getString("mark_place_id"));
        assertEquals(AUTUMN, share.getString("activity_id"));
        JSONObject effects = share.getJSONArray("effects").getJSONObject(0);
        assertEquals("3", effects.getString("filter_id"));
        assertEquals(Arrays.asList(AddFilterActivityTest.PANDA), effects.getJSONArray("effect_ids").toJavaList(String.class));
        assertEquals(Arrays.asList("好吃"), effects.getJSONArray("effect_contents").toJavaList(String.class));
        // The image the server serves must have the same byte count as the local file.
        try (InputStream served = new URL(share.getString("image_url")).openStream()) {
            assertEquals(file.length(), served.readAllBytes().length);
        }
        // Type 1 follows from the Sina choice above; the share id matches the one the server
        // stored.
        assertEquals(1, shared[0].getType());
        assertEquals(share.getString("id"), shared[0].getShareId());
    }

    @Test
    public void failedUploadIsShownAndCanBeRetried() throws Exception {
        signIn("13800000001", "Alice");
        // With no place and no activity given, the location line falls back to the city of the
        // fix.
        PublishPhotoActivity publish = open(null, null);
        assertEquals("成都市", shown(publish, R.id.tv_location));
        Screens.assertShown(publish, R.id.tv_right, R.id.et_content, R.id.gv_photos, R.id.tv_location);
        // Logging the token out on the server makes the upload fail.
        post("members/logout", "token", AppConfig.token);
        View upload = publish.findViewById(R.id.tv_right);
        upload.performClick();
        // The button is disabled while the upload runs and is enabled again after the failure, so
        // the user can retry.
        assertTrue(!upload.isEnabled());
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isEnabled());
        assertTrue(!publish.isFinishing());
    }
}
