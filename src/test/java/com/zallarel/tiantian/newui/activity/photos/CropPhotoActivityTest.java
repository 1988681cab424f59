/*
 * Tests the crop screen. size reads a saved JPEG's dimensions. A 600x400 photo with an activity
 * attached must reach the filter screen as a 320x320 crop carrying that activity, with the crop
 * screen left open. With "is_return_url" set, the crop goes back as a result instead and the
 * screen finishes. A path that names no image is refused with a toast.
 */
package com.zallarel.tiantian.newui.activity.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CropPhotoActivityTest extends PublishTestBase {

    private CropPhotoActivity open(Intent in) throws Exception {
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, in).setup().get();
        await(() -> true);
        return crop;
    }

    /**
     * inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, with no pixels loaded,
     * which is enough for checking size.
     */
    private static BitmapFactory.Options size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o;
    }

    @Test
    public void applyGivesTheFilterScreenASquareCrop() throws Exception {
        ActivityInfo autumn = new ActivityInfo();
        autumn.setId(AUTUMN);
        CropPhotoActivity crop = open(new Intent().putExtra("img_path", Uri.fromFile(photo(600, 400)).toString())
                .putExtra("activity_info", autumn));
        assertEquals("裁剪图片", ((TextView) crop.findViewById(R.id.tv_title)).getText().toString());
        Screens.assertShown(crop, R.id.tv_right, R.id.iv_photo, R.id.tv_rote_left, R.id.tv_rote_right,
                R.id.change_to_black, R.id.change_to_gray, R.id.change_to_white);
        // One turn left and one turn right bring the photo back to its first orientation before
        // the crop.
        crop.findViewById(R.id.tv_rote_left).performClick();
        crop.findViewById(R.id.tv_rote_right).performClick();
        crop.findViewById(R.id.change_to_white).performClick();
        crop.findViewById(R.id.change_to_gray).performClick();
        // The background buttons behave as a single choice: picking gray unselects white.
        assertTrue(crop.findViewById(R.id.change_to_gray).isSelected());
        assertFalse(crop.findViewById(R.id.change_to_white).isSelected());
        crop.findViewById(R.id.tv_right).performClick();
        Intent filter = started(AddFilterActivity.class);
        BitmapFactory.Options saved = size(filter.getStringExtra("img_path"));
        // 600x400 in, 320x320 out: the side equals the screen width of 320 that the base class
        // sets.
        assertEquals(320, saved.outWidth);
        assertEquals(320, saved.outHeight);
        assertEquals(AUTUMN, ((ActivityInfo) filter.getSerializableExtra("activity_info")).getId());
        // The crop screen stays open; PublishPhotoActivityTest expects it to finish only after a
        // publish.
        assertFalse(crop.isFinishing());
    }

    @Test
    public void returnsTheCropWhenAskedForItsPath() throws Exception {
        CropPhotoActivity crop = open(new Intent().putExtra("img_path", Uri.fromFile(photo(400, 600)).toString())
                .putExtra("is_return_url", true));
        Screens.assertShown(crop, R.id.tv_right, R.id.iv_photo);
        crop.findViewById(R.id.tv_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // A 400x600 source also comes out 320 wide, under the "flag_image_path" key.
        assertEquals(320, size(shadowOf(crop).getResultIntent().getStringExtra("flag_image_path")).outWidth);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void refusesAFileThatIsNoImage() throws Exception {
        // The file does not exist, so the screen can decode no image from it.
        CropPhotoActivity crop = open(new Intent().putExtra("img_path", "file:///sdcard/none.jpg"));
        assertEquals("不能使用该图片", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }
}
