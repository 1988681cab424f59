/*
 * Shows the photo-synthesis layout and reads the photo path passed by the launching intent,
 * logging it together with the class-wide photoMap bitmap.
 */
package com.zallarel.tiantian.newui.activity.photos;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.PublishPhotoBaseActivity;

import com.zallarel.tiantian.utils.LoggerUtil;

public class CapturePhotoActivity extends PublishPhotoBaseActivity {
	
	public static final String EXTRA_PHOTO_PATH =  "photo_path";
	public static final String EXTRA_PIC_BMP =  "pic_bmp";
	
	private static Bitmap photoMap;
	private String photoPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photosynthesis);
		readIntentExtras();
	}

	
	private void readIntentExtras() {
		// Null when the launching intent carries no photo_path extra.
		photoPath = getIntent().getStringExtra(EXTRA_PHOTO_PATH);
		LoggerUtil.i(TAG, "getIntentExtras  mPhotoMap:" + photoMap + "  mPhotoPath:" + photoPath);
	}

}
