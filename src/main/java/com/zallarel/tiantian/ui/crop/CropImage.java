package com.zallarel.tiantian.ui.crop;

import android.os.Bundle;

import com.zallarel.tiantian.ui.capture.CaptureActivity;

/**
 * Crops the picture at "image-path". With "gopublish" the crop goes on to publishing, else the
 * result carries the square's "avatar_path".
 */
public class CropImage extends CaptureActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("crop_image_path", getIntent().getStringExtra("image-path"));
		getIntent().putExtra("avatar_album", !getIntent().getBooleanExtra("gopublish", false));
		super.onCreate(savedInstanceState);
	}
}
