package com.zallarel.tiantian.ui.capture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.crop.CropImage;
import com.zallarel.tiantian.ui.share.SharePhotoService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** The old capture flow: camera or picked photo -> crop -> filter -> place -> caption -> SharePhotoService. */
@Config(shadows = CaptureActivityTest.JpegCamera.class)
public class CaptureActivityTest extends OldServerTest {

	/** The device camera hands back a real JPEG (Robolectric's gives no bytes). */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	private static File picture() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(700, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** Filter, place and caption steps, then the upload service the caption step starts; returns the member's shares. */
	private static JSONArray filterPlaceAndPublish(Activity a, String memberId, String caption) throws Exception {
		awaitLaidOut(() -> a.findViewById(R.id.button_accept) != null);
		a.findViewById(R.id.button_accept).performClick();
		awaitLaidOut(() -> a.findViewById(R.id.btn_hot) != null);
		a.findViewById(R.id.action_bar_button_next).performClick();
		awaitLaidOut(() -> a.findViewById(R.id.caption_text_view) != null);
		((EditText) a.findViewById(R.id.caption_text_view)).setText(caption);
		a.findViewById(R.id.action_bar_button_next).performClick();
		Intent service;
		do service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!service.getComponent().getClassName().equals(SharePhotoService.class.getName()));
		// the device lists the service as running (Ion checks it before each request made for a service)
		android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
		running.service = service.getComponent();
		shadowOf((android.app.ActivityManager) a.getSystemService(Activity.ACTIVITY_SERVICE)).setServices(java.util.Collections.singletonList(running));
		Robolectric.buildService(SharePhotoService.class, service).create().startCommand(0, 1);
		JSONArray[] shares = new JSONArray[1];
		await(() -> (shares[0] = post("shares/member", "member_id", memberId).getJSONArray("shares")).size() > 0);
		return shares[0];
	}

	@Test
	public void cameraPhotoEndsAsShare() throws Exception {
		String me = signInOld("13800000061", "小李").getId();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		// as the old tab bar's camera button opens it: no extras
		Activity a = Robolectric.buildActivity(CaptureActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
		a.findViewById(R.id.fragment_camera_shutter_button).performClick();
		JSONArray shares = filterPlaceAndPublish(a, me, "拍的晚霞");
		assertEquals("拍的晚霞", shares.getJSONObject(0).getString("content"));
		// the uploaded photo is served back under its image_url
		String url = shares.getJSONObject(0).getString("image_url");
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
	}

	@Test
	public void pickedPhotoCroppedEndsAsShare() throws Exception {
		String me = signInOld("13800000062", "小李").getId();
		// as GrapPhotoActivity.doCrop opens the crop for publishing
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
				.putExtra("image-path", picture().getAbsolutePath()).putExtra("gopublish", true);
		Activity a = Robolectric.buildActivity(CropImage.class, start).setup().get();
		awaitLaidOut(() -> a.findViewById(R.id.rotate_left) != null);
		a.findViewById(R.id.rotate_left).performClick();
		a.findViewById(R.id.action_bar_button_next).performClick();
		assertEquals("选中的照片", filterPlaceAndPublish(a, me, "选中的照片").getJSONObject(0).getString("content"));
	}

	@Test
	public void avatarCropReturnsItsPath() throws Exception {
		signInOld("13800000063", "小李");
		// as GrapPhotoActivity.doCrop opens it for an avatar (no gopublish)
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
				.putExtra("image-path", picture().getAbsolutePath());
		Activity a = Robolectric.buildActivity(CropImage.class, start).setup().get();
		awaitLaidOut(() -> a.findViewById(R.id.action_bar_button_next) != null);
		a.findViewById(R.id.action_bar_button_next).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		File avatar = new File(shadowOf(a).getResultIntent().getStringExtra("avatar_path"));
		assertEquals(150, android.graphics.BitmapFactory.decodeFile(avatar.getPath()).getWidth());
	}
}
