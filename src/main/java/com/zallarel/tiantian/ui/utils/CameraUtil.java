package com.zallarel.tiantian.ui.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zallarel.tiantian.ui.capture.CaptureActivity;
import com.zallarel.tiantian.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Intents for the system camera and gallery and for the crop step, all through one temp file.
 */
public class CameraUtil {
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	public static File getTempFile() {
		return new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
	}

	/** The camera writes its photo into file. */
	public static Intent prepareCameraIntent(ContentResolver resolver, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	public static Intent prepareGallayIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		return intent;
	}

	/** Copies the picture a gallery pick returned into the temp file. */
	public static File gallaryToTempFile(ContentResolver resolver, Intent data) {
		File file = getTempFile();
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = resolver.openInputStream(data.getData());
			out = new FileOutputStream(file);
			TTUtils.copyStream(in, out);
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			IOUtils.closeQuietly(out);
			file.delete();
		} finally {
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(in);
		}
		return file;
	}

	/** The crop step for an avatar: its result carries "avatar_path". */
	public static Intent prepareCropIntent(Context context, File file) {
		return prepareCropIntent(context, file, false);
	}

	/** With forShare the crop goes on to filters and publishing; else it is an avatar crop. */
	public static Intent prepareCropIntent(Context context, File file, boolean forShare) {
		Intent intent = new Intent(context, CaptureActivity.class);
		intent.putExtra("crop_image_path", file.getAbsolutePath());
		intent.putExtra("avatar_album", !forShare);
		return intent;
	}
}
