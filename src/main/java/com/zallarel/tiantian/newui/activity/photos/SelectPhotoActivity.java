/*
 * Lets the user take a photo with the system camera or pick one from the gallery, then passes its
 * URI and the incoming activity info to CropPhotoActivity. openCamera creates the camera output
 * URI and also saves it in shared preferences under "uri", and readIntentExtras reads it back when
 * this activity is created again while the camera is in front. With uploadPhoto false the crop
 * screen is simply started; with it true the crop screen is started for result with code 666 and
 * that result is passed straight back to this activity's caller. A non-OK result from any request
 * closes the screen. Photos from the camera are rotated by their EXIF orientation before cropping.
 */
package com.zallarel.tiantian.newui.activity.photos;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.PublishPhotoBaseActivity;

import java.io.File;
import java.io.IOException;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import unnamed.BitmapUtil;
import unnamed.FileUtil;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.SharedPrefsHelper;
import unnamed.ToastUtils;

public class SelectPhotoActivity extends PublishPhotoBaseActivity {

	public static final String LOG_TAG = "SelectPhotoActivity";

	/**
	 * Suffix for camera files; openCamera prefixes it with the current time in milliseconds,
	 * giving names like "<millis>default.png", so each capture gets its own file.
	 */
	private static final String DEFAULT_IMAGE_NAME = "default.png";

	public static final String EXTRA_FLAG_IMAGE_PATH = "flag_image_path";
	public static final String EXTRA_DIALOG_TITLE = "dialog_title";
	public static final String EXTRA_CROP_WIDTH = "photo_crop_width";
	public static final String EXTRA_CROP_HEIGHT = "photo_crop_height";
	public static final String EXTRA_ASPECT_X = "photo_aspect_x";
	public static final String EXTRA_ASPECT_Y = "photo_aspect_y";
	public static final String EXTRA_SELECT_TYPE = "photo_select_type";
	public static final String EXTRA_PHOTO_NUMS = "photo_nums";
	public static final String EXTRA_UPLOAD_PHOTO = "upload_photo";

	private static final int REQUEST_CAPTURE = 500;
	private static final int REQUEST_PICK = 700;

	private static final int DEFAULT_COMPRESS_QUALITY = 100;
	private static final int DEFAULT_CROP_WIDTH = 270;
	private static final int DEFAULT_CROP_HEIGHT = 270;
	private static final int DEFAULT_ASPECT_X = 1;
	private static final int DEFAULT_ASPECT_Y = 1;
	private static final int DEFAULT_SELECT_TYPE = 0;
	private static final int DEFAULT_PHOTO_NUMS = 4;

	private String dialogTitle;

	private int selectType;

	private int maxPhotoNums;

	private ActivityInfo activityInfo;

	private boolean uploadPhoto;

	private TextView titleView;


	// 照片裁剪
	private int cropWidth;
	private int cropHeight;
	private int aspectX;
	private int aspectY;

	/**
	 * Set in openCamera or restored in readIntentExtras, then read after capture, by putCropExtras
	 * and by onSaveInstanceState.
	 */
	private Uri cameraImageUri;

	/**
	 * Only openCamera sets this; after recreation it is null, so fixPhotoRotation falls back to
	 * the URI's path.
	 */
	private File cameraPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUtil.d(LOG_TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_select_photo);

		readIntentExtras();

		setupViews();
	}

	/**
	 * Directory handed to FileUtil.createSDFile for camera output files.
	 */
	private String imageDirectory = "/base/images";


	private void readIntentExtras() {
		dialogTitle = getIntent().getStringExtra(EXTRA_DIALOG_TITLE);
		cropWidth = getIntent().getIntExtra(EXTRA_CROP_WIDTH, DEFAULT_CROP_WIDTH);
		cropHeight = getIntent().getIntExtra(EXTRA_CROP_HEIGHT, DEFAULT_CROP_HEIGHT);
		aspectX = getIntent().getIntExtra(EXTRA_ASPECT_X, DEFAULT_ASPECT_X);
		aspectY = getIntent().getIntExtra(EXTRA_ASPECT_Y, DEFAULT_ASPECT_Y);
		selectType = getIntent().getIntExtra(EXTRA_SELECT_TYPE, DEFAULT_SELECT_TYPE);
		maxPhotoNums = getIntent().getIntExtra(EXTRA_PHOTO_NUMS, DEFAULT_PHOTO_NUMS);
		activityInfo = (ActivityInfo) getIntent().getSerializableExtra("activity_info");
		uploadPhoto = getIntent().getBooleanExtra(EXTRA_UPLOAD_PHOTO, false);
		String uri = SharedPrefsHelper.getInstance().getString("uri");
		if(uri != null){
		LoggerUtil.i(LOG_TAG, "getExtras  uri:" + uri);
		if (uri.startsWith("content://")) {
			cameraImageUri = Uri.parse(uri);
		} else {
			uri = uri.replace("file://", "");
			cameraImageUri = Uri.fromFile(new File(uri));
		}
		}
		LoggerUtil.d(LOG_TAG, "getExtras mPhotoCropWidth = " + cropWidth + " mPhotoCropHeight = " + cropHeight);
	}

	private void setupViews() {
		LoggerUtil.d(LOG_TAG, "initViews");
	}





	/**
	 * Closes the screen; the View parameter fits the click-handler signature.
	 */
	public void onBgClick(View v) {
		finish();
	}

	private void openCamera() { // 拍照

		try {
			// Nothing happens when external storage is not mounted.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				try {

					File photo = FileUtil.createSDFile(imageDirectory,
							System.currentTimeMillis() + DEFAULT_IMAGE_NAME);
					cameraPhotoFile = photo;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						//如果在Android7.0以上,使用FileProvider获取Uri
						cameraImageUri = FileProvider.getUriForFile(this, "com.zallarel.tiantian.fileprovider", photo);
					} else {
						//否则继续之前的方式获取该拍照文件的Uri
						cameraImageUri = Uri.fromFile(photo);
						LoggerUtil.i(LOG_TAG, "openCamera mCameraImageUri:" + cameraImageUri);
					}
					// Persisting the URI lets readIntentExtras recover it if the activity is
					// recreated while the camera app is in front.
					SharedPrefsHelper.getInstance().putString("uri",cameraImageUri.toString());
				} catch (IOException e) {
					ToastUtils.showMessage(mContext, "不能创建临时图片文件");
					e.printStackTrace();
					// If the file cannot be created the camera is not launched.
					return;
				}

				// 启动系统照相机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
				intent.putExtra("return-data", true);

				startActivityForResult(intent, REQUEST_CAPTURE);
			}
		} catch (Exception e) {
			// Reached when starting the camera fails, for example when no app handles
			// ACTION_IMAGE_CAPTURE.
			LoggerUtil.e(LOG_TAG, "-------------------" + "打开拍照错误Error"
					+ "---------------------------:" + e.toString());
			ToastUtils.showMessage(mContext, "没有合适的相机应用程序");
		}
	}




	private void openGallery() { // 打开相册

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			intent.putExtra("noFaceDetection", false);

			startActivityForResult(intent, REQUEST_PICK);
		}

	}

	private void ignore() {

	}

	/**
	 * Uses fixed values, a 1:1 ratio and 640x640 JPEG output, rather than the crop fields read
	 * from the intent; output is written to cameraImageUri instead of being returned in the result
	 * data.
	 */
	private void putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
	}

	// 调用系统裁剪
	private void startCrop() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(cameraImageUri, "image/*");
		putCropExtras(intent);
		startActivityForResult(intent, REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, such as the user cancelling the camera, gallery or crop
		// screen, finishes this screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case REQUEST_CAPTURE: {
				LoggerUtil.i(LOG_TAG,
						"onActivityResult REQ_RESULT_PHOTO_CAPTURE  data:"
								+ data);
				// The file is rotated in place before its URI is handed on, so the crop screen
				// receives an upright image.
				fixPhotoRotation(); // 修正拍照图片的方向
				String path = cameraImageUri.toString();
				if (!uploadPhoto) {
					// 跳转到 裁剪 页面
					Intent intent = new Intent(mContext,
							CropPhotoActivity.class);
					intent.putExtra("img_path", path);
					intent.putExtra("activity_info", activityInfo);
					intent.putExtra("is_take_photo", true);
					startActivity(intent);

				} else {
					// 跳转到 裁剪 页面
					Intent intent = new Intent(mContext,
							CropPhotoActivity.class);
					intent.putExtra("img_path", path);
					intent.putExtra("activity_info", activityInfo);
					intent.putExtra("is_return_url", true);
					intent.putExtra("is_take_photo", true);
					startActivityForResult(intent, 666);
				}
				break;
			}

			// 666 is the crop screen's result when uploadPhoto is true; its data is forwarded
			// unchanged to the caller and this screen closes.
			case 666: {
				setResult(RESULT_OK, data);
				finish();
				break;
			}

			case REQUEST_PICK: {
				// The picked image's content URI string is passed on as the path.
				String path = data.getData().toString();

				LoggerUtil.i(LOG_TAG, "onActivityResult path:" + path);
				Intent intent = new Intent();
				if (selectType == 0) {
					intent.putExtra(EXTRA_FLAG_IMAGE_PATH, path);
				}
				if (!uploadPhoto) {
					// 跳转到 裁剪 页面
					intent = new Intent(mContext, CropPhotoActivity.class);
					intent.putExtra("img_path", path);
					intent.putExtra("activity_info", activityInfo);
					startActivity(intent);
					// The non-upload gallery branch finishes this screen at once, while the
					// non-upload camera branch leaves it open.
					finish();
				} else {
					// 跳转到 裁剪 页面
					intent = new Intent(mContext, CropPhotoActivity.class);
					intent.putExtra("img_path", path);
					intent.putExtra("activity_info", activityInfo);
					intent.putExtra("is_return_url", true);
					startActivityForResult(intent, 666);
				}

				break;
			}
			}
		} else {
			finish();
		}
	}

	public void onTakePhotoClick(View v) {
		// When checkPermissions returns false openCamera is not called here;
		// onRequestPermissionsResult opens the camera for request code 0 once verifyPermissions
		// accepts the grants.
		if (checkPermissions(Manifest.permission.CAMERA)) {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 0) {
			if (verifyPermissions(grantResults)) {
				openCamera();
			} else {
				onPermissionDenied();
				needPermissionCheck = false;
			}
		}
	}


	public void onSelectPhotoClick(View v) {

		openGallery();
	}


	private void fixPhotoRotation() {

		LoggerUtil.i(LOG_TAG, "checkPhoto mCameraImageUri:" + cameraImageUri);



		// Prefers the file created in openCamera; otherwise the URI's path is used, which for a
		// file URI is the file path.
		String photoPath = cameraPhotoFile != null ? cameraPhotoFile.getAbsolutePath()
				: cameraImageUri.getPath();
		int degree = readPicDegree(photoPath);

		Bitmap bit = BitmapFactory.decodeFile(photoPath);
		// Only rotated images are re-saved; degree 0 leaves the file untouched.
		if (degree != 0) {
			bit = rotateBitmap(degree, bit);
			try {
				BitmapUtil.saveBitmap(photoPath, bit);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		LoggerUtil.i("SelectPhotoActivity", "checkPhoto  degree:" + degree);
	}

	/**
	 * Maps EXIF orientation to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
	 * ROTATE_270 gives 270; normal, missing, flipped values or an unreadable file all give 0.
	 */
	public static int readPicDegree(String path) {
		int degree = 0;
		ExifInterface exif = null;// 可以获取图片的各种信息

		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		}

		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param degree
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Positive degrees rotate clockwise, matching the EXIF values, so a 4000x3000 bitmap with
		// degree 90 comes back as 3000x4000; the final true turns on filtering while transforming.
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraImageUri != null) {
			LoggerUtil.i(LOG_TAG,
					"onSaveInstanceState  mCameraImageUri:" + cameraImageUri);
			// readIntentExtras restores the URI from shared preferences, not from this bundle key.
			outState.putString("ImageFilePath", "" + cameraImageUri.toString());
		}
	}

}
