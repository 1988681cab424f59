/*
 * Lets the user crop a photo whose path is given in the intent. It loads the image synchronously
 * and shows it in a square crop view with rotate and border-color controls. On "apply" it saves
 * the cropped bitmap to a new file on external storage. The saved path then goes either to
 * AddFilterActivity, together with the activity info, or back to the caller as a result, depending
 * on the is_return_url extra. readIntentExtras must run before initViews, because the view setup
 * reads the image path and the take-photo flag.
 */
package com.zallarel.tiantian.newui.activity.photos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.PublishPhotoBaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.views.publishphoto.CropImageView;

import java.io.File;
import java.io.IOException;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import unnamed.BitmapUtil;
import unnamed.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.ToastUtils;

public class CropPhotoActivity extends PublishPhotoBaseActivity {
	public static final String EXTRA_IS_RETURN_URL = "is_return_url";
	public static final String EXTRA_IS_TAKE_PHOTO = "is_take_photo";

	private String imageDir = "/base/images";
	private static final String DEFAULT_IMAGE_NAME = "default.png";
	private CropImageView cropImageView;
	private Bitmap bitmap;
	private ActivityInfo activityInfo;
	private String imagePath;
	private boolean returnUrl;
	private boolean takePhoto;
	private View windowView;

	private TextView rotateLeftButton;

	private ImageView blackButton, grayButton, whiteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop_photo);

		readIntentExtras();
		initViews();
	}

	private void initViews() {
		CommonActionBar actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("裁剪图片");
		actionBar.setCommonActionBarTextSizeMR();
		actionBar.setRightText("应用", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap newBitmap = cropImageView.getImage();
				File mCameraImageUri;
				// If external storage is not mounted, the click does nothing: no file, no message,
				// no navigation.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))// 判断SD卡是否存在
				{
					try {
						// The name is prefixed with the current time in milliseconds, e.g. 12345
						// gives "12345default.png", so repeated applies write separate files
						// instead of overwriting one.
						mCameraImageUri = FileUtil.createSDFile(imageDir,
								System.currentTimeMillis() + DEFAULT_IMAGE_NAME);
						LoggerUtil.i(TAG, "initViews mCameraImageUri:" + mCameraImageUri.toString() + "  newBitmap:" + newBitmap.getWidth() + "--" + newBitmap.getHeight());
						BitmapUtil.saveBitmap(mCameraImageUri.toString(), newBitmap);
						// Forward mode starts the filter screen and leaves this one open beneath
						// it; return mode hands the path back under "flag_image_path" and closes.
						if (!returnUrl) {
							Intent intent = new Intent(mContext, AddFilterActivity.class);
							intent.putExtra("img_path", mCameraImageUri.toString());
							intent.putExtra("activity_info", activityInfo);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("flag_image_path", mCameraImageUri.toString());
							setResult(RESULT_OK, intent);
							finish();
						}
					} catch (IOException e) {
						ToastUtils.showMessage(mContext, "不能创建临时图片文件");
						e.printStackTrace();
					}

				}
			}
		});

		cropImageView = (CropImageView) findViewById(R.id.iv_photo);
		cropImageView.setEnabled(true);
		cropImageView.setClickable(true);

		// The image loads on the calling thread, here the UI thread, so onCreate waits for the
		// decode to finish.
		bitmap = ImageLoader.getInstance().loadImageSync(imagePath);
		if (bitmap == null) {
			ToastUtils.showMessage(mContext, "不能使用该图片");
			// finish() does not stop the rest of onCreate; only the else branch keeps the views
			// from being set up with no image.
			finish();
		} else {
			cropImageView.setImageBitmap(bitmap, takePhoto);
			windowView = findViewById(R.id.view_window);
			windowView.setDrawingCacheEnabled(true);
			windowView.buildDrawingCache();

			View windwView = findViewById(R.id.view_window);
			// Makes the crop window a square whose side is the stored screen width, e.g. 1080 by
			// 1080 pixels.
			LinearLayout.LayoutParams laParams = new LinearLayout.LayoutParams(
					TTApplication.newUiScreenWidth, TTApplication.newUiScreenWidth);
			windwView.setLayoutParams(laParams);

			whiteButton = (ImageView) findViewById(R.id.change_to_white);
			grayButton = (ImageView) findViewById(R.id.change_to_gray);
			blackButton = (ImageView) findViewById(R.id.change_to_black);

			// These listeners are attached only after an image has loaded, so all three button
			// fields are set by the time boundColorListener runs.
			whiteButton.setOnClickListener(boundColorListener);
			grayButton.setOnClickListener(boundColorListener);
			blackButton.setOnClickListener(boundColorListener);

			rotateLeftButton = (TextView) findViewById(R.id.tv_rote_left);
			rotateLeftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cropImageView.roteImage(-90);
				}
			});
			findViewById(R.id.tv_rote_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							cropImageView.roteImage(90);
						}
					});
		}
	}

	View.OnClickListener boundColorListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// All three are cleared first so that only the tapped button shows as selected.
			blackButton.setSelected(false);
			whiteButton.setSelected(false);
			grayButton.setSelected(false);

			v.setSelected(true);
			switch (v.getId()) {
			case R.id.change_to_white: {
				cropImageView.setBoundColor(Color.WHITE);
				break;
			}
			case R.id.change_to_gray: {
				cropImageView.setBoundColor(0xFF646464);
				break;
			}
			case R.id.change_to_black: {
				cropImageView.setBoundColor(Color.TRANSPARENT);
				break;
			}
			}
		}
	};

	/**
	 * Draws the whole view into an ARGB_8888 bitmap of its current size, then cuts out a 100 by
	 * 100 region whose top edge is infoHeight truncated to an int. For infoHeight 40.7 that region
	 * is columns 0 to 99 and rows 40 to 139. The view must already be laid out and large enough,
	 * because Bitmap.createBitmap rejects a zero size or a region that runs past the source. It
	 * returns null only for a null view.
	 */
	public static Bitmap loadBitmapFromView(View view,
			boolean hasContentView, float infoHeight) {
		if (view == null) {
			return null;
		}
		Bitmap returnedBitmap;
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		view.draw(c);

		returnedBitmap = Bitmap.createBitmap(b, 0, (int) infoHeight, 100, 100);
		return returnedBitmap;
	}

	private void readIntentExtras() {
		imagePath = getIntent().getStringExtra("img_path");
		activityInfo = (ActivityInfo) getIntent().getSerializableExtra(
				"activity_info");
		// Both flags default to false, so without extras the crop forwards to the filter screen
		// and setImageBitmap receives false.
		returnUrl = getIntent().getBooleanExtra(EXTRA_IS_RETURN_URL, false);
		takePhoto = getIntent().getBooleanExtra(EXTRA_IS_TAKE_PHOTO, false);
	}

	@Override
	protected void a() {
		super.a();
		finish();
	}

}
