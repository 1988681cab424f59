/*
 * Shows the photo composition layout and reads the photo path passed by the launching screen under
 * EXTRA_PHOTO_PATH.
 */
package com.zallarel.tiantian.newui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;

import com.zallarel.tiantian.utils.LoggerUtil;

// 合成相册
public class CapturePhotoActivity extends BaseActivity {
	public static final String EXTRA_PHOTO_PATH = "photo_path";
	public static final String EXTRA_PIC_BITMAP = "pic_bmp";
	private String photoPath;
	/**
	 * Static, so it is shared by all instances of this screen; in this class it is only read for
	 * logging.
	 */
	private static Bitmap photoBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photosynthesis);
		readIntentExtras();
	}


	/**
	 * load the intent
	 */
	private void readIntentExtras() {
		photoPath = getIntent().getStringExtra(EXTRA_PHOTO_PATH);
		// Logs the shared bitmap and the path so the values seen at launch can be checked.
		LoggerUtil.i(TAG, "getIntentExtras  mPhotoMap:" + photoBitmap + "  mPhotoPath:" + photoPath);
	}
}
