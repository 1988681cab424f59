/*
 * Drives SelectPhotoActivity through its gallery, camera, permission, avatar-return and cancel
 * paths by playing the part of the picker and camera apps. Each test builds the screen, taps a
 * choice and takes the next started-for-result intent from the shadow activity. It answers that
 * intent with receiveResult, then checks either the crop intent or the result the picker hands
 * back to its caller. The helpers photo(...), started(...) and AUTUMN are inherited from
 * PublishTestBase.
 */
package com.zallarel.tiantian.newui.activity.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SelectPhotoActivityTest extends PublishTestBase {

    /** As ActivityDetailActivity's join starts it: the photo goes to the crop screen with the activity. */
    @Test
    public void galleryPhotoGoesToCropWithTheActivity() throws Exception {
        ActivityInfo autumn = new ActivityInfo();
        autumn.setId(AUTUMN);
        // The extras match what the activity detail's join passes, so the picker must carry
        // activity_info through to the crop screen.
        Intent in = new Intent().putExtra("dialog_title", "选择照片").putExtra("activity_info", autumn);
        // setup() runs create, start and resume, so the buttons exist and can take clicks.
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class, in).setup().get();
        Screens.assertShown(select, R.id.tv_take_photo, R.id.tv_select_photo);
        select.findViewById(R.id.tv_select_photo).performClick();
        // The same intent is handed back to receiveResult below, which lets the shadow route the
        // answer to the request that started it.
        IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The 600x400 image file's file uri is the data a gallery app would return.
        Uri photo = Uri.fromFile(photo(600, 400));
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = started(CropPhotoActivity.class);
        // img_path holds the uri string as received, not a plain file path.
        assertEquals(photo.toString(), crop.getStringExtra("img_path"));
        assertEquals(AUTUMN, ((ActivityInfo) crop.getSerializableExtra("activity_info")).getId());
        // On this path the picker closes as soon as it hands off to crop, unlike the avatar path,
        // which waits for crop's answer.
        assertTrue(select.isFinishing());
    }

    @Test
    public void cameraPhotoGoesToCrop() throws Exception {
        // With the camera permission granted beforehand, the tap goes straight to the capture
        // intent instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        Screens.assertShown(select, R.id.tv_take_photo);
        select.findViewById(R.id.tv_take_photo).performClick();
        IntentForResult shot = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The output uri is the one the picker chose itself, so it must also be the uri it later
        // forwards to crop.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the file the provider's uri names (external-path "external")
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        // A 480x640 JPEG at quality 90 is written before the result arrives, as a camera app
        // would; for an output path of /external/a.jpg the file is external storage plus a.jpg.
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera answers with null data, so the picker can only rely on the output uri it
        // handed out.
        shadowOf(select).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Intent crop = started(CropPhotoActivity.class);
        assertEquals(output.toString(), crop.getStringExtra("img_path"));
        assertTrue(crop.getBooleanExtra("is_take_photo", false));
        // Starting CropPhotoActivity from the forwarded intent and finding it still open shows
        // that crop accepts the camera's uri and the file behind it.
        assertFalse(Robolectric.buildActivity(CropPhotoActivity.class, crop).setup().get().isFinishing());
    }

    @Test
    public void cameraAsksForThePermissionOnce() throws Exception {
        // No permission is granted here, so the first tap has to ask for CAMERA.
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        select.findViewById(R.id.tv_take_photo).performClick();
        shadowOf(select).getNextStartedActivityForResult(); // the system's permission dialog
        PermissionsRequest asked = shadowOf(select).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The test answers request code 0 with a denial, which must produce the toast checked
        // next.
        select.onRequestPermissionsResult(0, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("没有权限，请在设置中打开", ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.tv_take_photo).performClick();
        // assertSame shows that no new permission request was recorded after the denial, and the
        // null check shows that no camera was started either.
        assertSame(asked, shadowOf(select).getLastRequestedPermission());
        assertNull(shadowOf(select).getNextStartedActivityForResult());
    }

    /** As the avatar change starts it: the cropped file's path goes back to the caller. */
    @Test
    public void avatarPhotoComesBackToTheCaller() throws Exception {
        // upload_photo true selects the avatar path, where the cropped result returns to the
        // caller instead of moving on.
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class,
                new Intent().putExtra("upload_photo", true)).setup().get();
        select.findViewById(R.id.tv_select_photo).performClick();
        IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(400, 400))));
        // Here crop is started for a result, which is why the next started-for-result entry is
        // read and not started(...).
        IntentForResult crop = shadowOf(select).getNextStartedActivityForResult();
        // is_return_url asks the crop screen to send its file path back.
        assertTrue(crop.intent.getBooleanExtra("is_return_url", false));
        // The picker stays open because it still waits for crop's answer.
        assertFalse(select.isFinishing());
        // Crop's flag_image_path must reach the picker's own caller unchanged, along with
        // RESULT_OK.
        shadowOf(select).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("flag_image_path", "/sd/a.png"));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("/sd/a.png", shadowOf(select).getResultIntent().getStringExtra("flag_image_path"));
        assertTrue(select.isFinishing());
    }

    @Test
    public void cancelledPickClosesThePicker() throws Exception {
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        select.findViewById(R.id.tv_select_photo).performClick();
        // A cancelled pick with null data must close the picker without starting crop.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(select.isFinishing());
    }
}
