/*
 * Drives the photo editing screen with generated 320x320 JPEGs. open starts AddFilterActivity with
 * an "img_path" extra. applySticker opens a group in the effect bar, taps a sticker and accepts
 * its intro dialog, then waits until the sticker shows on the top layer of the GL view container.
 * submit taps accept and reads the photo list that reaches SelectLocationActivity. The tests check
 * the filter id, sticker ids and sticker texts sent on, how an activity sticker joins its
 * activity, adding a second photo, snapshot files, and that the effect groups still show once the
 * server is gone.
 */
package com.zallarel.tiantian.newui.activity.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.http.beans.PublishPhotoInfo;
import com.zallarel.tiantian.views.FilterTileButton;
import com.zallarel.tiantian.views.publishphoto.ImageTextButton;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

public class AddFilterActivityTest extends PublishTestBase {
    /**
     * Server id of the panda sticker; PublishPhotoActivityTest reuses it as the effect id a
     * submitted photo carries.
     */
    static final String PANDA = "55c0a1a0c8e7d31986800002";

    private ActivityController<AddFilterActivity> open(String path) throws Exception {
        ActivityController<AddFilterActivity> c = Robolectric.buildActivity(AddFilterActivity.class,
                new Intent().putExtra("img_path", path)).setup();
        // The condition is true from the start, so this wait ends at its first check and asserts
        // nothing about the screen.
        await(() -> true);
        return c;
    }

    /** Opens the sticker of the group in the effect bar and applies it; returns the apply button's text. */
    private String applySticker(AddFilterActivity filter, String group, String sticker) throws Exception {
        View bar = filter.findViewById(R.id.view_new_effect_group);
        await(() -> text(bar, group) != null);
        text(bar, group).performClick();
        View button = text(bar, sticker);
        while (!(button instanceof ImageTextButton)) button = (View) button.getParent();
        button.performClick();
        // The sticker's intro dialog is the latest dialog shown. Its apply label is read before
        // the click so callers can tell a plain sticker ("立即添加水印") from an activity one.
        Dialog intro = ShadowDialog.getLatestDialog();
        Button apply = intro.findViewById(R.id.button_apply);
        String label = apply.getText().toString();
        apply.performClick();
        ViewGroup layer = stickerLayer(filter);
        // Applying the sticker adds its view asynchronously; the wait ends once the layer has a
        // child.
        await(() -> layer.getChildCount() > 0);
        return label;
    }

    private static ViewGroup stickerLayer(AddFilterActivity filter) {
        ViewGroup gl = filter.findViewById(R.id.fragment_filter_gl_view);
        // The sticker layer is taken to be the last, topmost child of the GL view container.
        return (ViewGroup) gl.getChildAt(gl.getChildCount() - 1);
    }

    @SuppressWarnings("unchecked")
    private List<PublishPhotoInfo> submit(AddFilterActivity filter) throws Exception {
        filter.findViewById(R.id.button_accept).performClick();
        // The list of photos reaches the location screen under "img_path", the same key that
        // carried the single path into this screen.
        return (List<PublishPhotoInfo>) awaitStarted(SelectLocationActivity.class).getSerializableExtra("img_path");
    }

    @Test
    public void filterAndTextStickerGoToTheLocationScreen() throws Exception {
        signIn("13800000001", "Alice");
        AddFilterActivity filter = open(photo(320, 320).getPath()).get();
        Screens.assertShown(filter, R.id.button_back, R.id.button_toggle_lux, R.id.button_accept, R.id.fragment_filter_gl_view, R.id.hs_images);
        // Picks the tile whose view id is 2; the photo this test submits later reports filter id
        // "3".
        filter.findViewById(R.id.fragment_filter_filter_picker).findViewById(2).performClick();
        assertEquals("立即添加水印", applySticker(filter, "贴纸", "熊猫"));
        ViewGroup panda = (ViewGroup) stickerLayer(filter).getChildAt(0);
        // The sticker's text field is the last child of the sticker view.
        EditText words = (EditText) panda.getChildAt(panda.getChildCount() - 1);
        assertEquals("戳我输入", words.getHint().toString());
        words.setText("好吃");
        List<PublishPhotoInfo> photos = submit(filter);
        assertEquals(1, photos.size());
        // The submitted path must name a file that exists.
        assertTrue(new File(photos.get(0).getPath()).isFile());
        assertEquals("3", photos.get(0).getFilter_id());
        assertEquals(Arrays.asList(PANDA), photos.get(0).getEffect_ids());
        assertEquals(Arrays.asList("好吃"), photos.get(0).getEffect_contents());
    }

    @Test
    public void aFilterTileShowsItsStar() throws Exception {
        signIn("13800000001", "Alice");
        AddFilterActivity filter = open(photo(320, 320).getPath()).get();
        // Same tile as above; showStar alone, with no click, has to make its star visible.
        FilterTileButton tile = filter.findViewById(R.id.fragment_filter_filter_picker).findViewById(2);
        tile.showStar();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.filter_star).getVisibility());
    }

    @Test
    public void activityStickerJoinsItsActivity() throws Exception {
        signIn("13800000001", "Alice");
        AddFilterActivity filter = open(photo(320, 320).getPath()).get();
        // A sticker from the activity group is introduced with a different apply label than a
        // plain sticker.
        assertEquals("立即添加活动水印", applySticker(filter, "活动", "秋天"));
        filter.findViewById(R.id.button_accept).performClick();
        // The activity sticker alone is enough to send the activity on: its id and title arrive as
        // "activity_info" on the location screen.
        ActivityInfo joined = (ActivityInfo) awaitStarted(SelectLocationActivity.class).getSerializableExtra("activity_info");
        assertEquals(AUTUMN, joined.getActivity_id());
        assertEquals("成都街头的秋天", joined.getActivity_title());
    }

    /** The add button goes round the picker and crop again; the new photo comes back into this screen. */
    @Test
    public void morePhotosAreSentTogether() throws Exception {
        signIn("13800000001", "Alice");
        ActivityController<AddFilterActivity> c = open(photo(320, 320).getPath());
        ViewGroup strip = c.get().findViewById(R.id.ll_images);
        Screens.assertShown(c.get(), R.id.button_accept, R.id.fragment_filter_gl_view, R.id.ll_images);
        // The strip's last child is the add button; it starts the photo picker with the title
        // checked below.
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        assertEquals("选择照片", started(SelectPhotoActivity.class).getStringExtra("dialog_title"));
        // newIntent stands for the picker and crop chain returning: a fresh path is delivered to
        // the screen that is already running.
        c.newIntent(new Intent().putExtra("img_path", photo(320, 320).getPath()));
        await(() -> true);
        // Three children: two thumbnails plus the add button.
        assertEquals(3, strip.getChildCount());
        List<PublishPhotoInfo> photos = submit(c.get());
        assertEquals(2, photos.size());
        // The two photos must be sent as separate files.
        assertTrue(!photos.get(0).getPath().equals(photos.get(1).getPath()));
    }

    /** A tap on the photo's own thumbnail saves a snapshot; a sticker added after it is in the file that is sent. */
    @Test
    public void editsAfterASnapshotAreSentInANewFile() throws Exception {
        signIn("13800000001", "Alice");
        AddFilterActivity filter = open(photo(320, 320).getPath()).get();
        // Folder the thumbnail tap saves its snapshot into; it is expected to hold only that one
        // file.
        File folder = new File(Environment.getExternalStorageDirectory(), "tiantian_photos");
        ((ViewGroup) filter.findViewById(R.id.ll_images)).getChildAt(0).performClick();
        // folder.list() is null while the folder does not exist, hence the null check before the
        // count.
        await(() -> folder.list() != null && folder.list().length == 1);
        String first = folder.listFiles()[0].getPath();
        applySticker(filter, "贴纸", "熊猫");
        List<PublishPhotoInfo> photos = submit(filter);
        assertEquals(Arrays.asList(PANDA), photos.get(0).getEffect_ids());
        // A sticker added after the snapshot has to produce a new file instead of reusing the
        // snapshot's path.
        assertNotEquals(first, photos.get(0).getPath());
        assertTrue(new File(photos.get(0).getPath()).isFile());
    }

    @Test
    public void effectsStayWhenTheServerIsAway() throws Exception {
        signIn("13800000001", "Alice");
        View bar = open(photo(320, 320).getPath()).get().findViewById(R.id.view_new_effect_group);
        await(() -> text(bar, "活动") != null);
        // The server stops after the first screen has shown its groups, so the second screen
        // cannot get them from a fresh request.
        StubServer.stop();
        View again = open(photo(320, 320).getPath()).get().findViewById(R.id.view_new_effect_group);
        // There is no wait here: the group must be present as soon as open returns.
        assertNotNull(text(again, "活动"));
    }
}
