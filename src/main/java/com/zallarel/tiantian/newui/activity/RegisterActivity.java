/*
 * Registers a new account from a username, a password, a gender choice and a phone number passed
 * in the intent. Tapping sign-up runs validateInput, which returns an empty string when every
 * check passes and otherwise the first failing message. On success CreateUserByMoble is sent, and
 * if the server answers with code 0 the member and token are stored and the app moves on to friend
 * recommendations or the main screen. The avatar helpers send a camera shot or album pick on to a
 * square crop, whose result fills the cropped bitmap and avatarPath.
 */
package com.zallarel.tiantian.newui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.config.TTConstants;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.ui.activity.RecommendFriendsActivity;
import com.zallarel.tiantian.views.CommonActionBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.SharedPrefsHelper;
import unnamed.ToastUtils;
import com.zallarel.tiantian.ui.widget.AlertDialogBuilder;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.LoginResponse;
import com.zallarel.tiantian.http.task.login.CreateUserByMoble;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private CommonActionBar actionBar;
	/**
	 * Taken from the "output" extra of the crop result.
	 */
	private String avatarPath;
	private Bitmap avatarBitmap;
	private ImageView avatarImageView;
	private EditText emailEditText;
	private EditText passwordEditText;
	private EditText usernameEditText;
	private TextView agreementTextView;
	private String photoDir;
	/**
	 * Small bitmap returned inline by the crop screen under request code 3.
	 */
	private Bitmap croppedBitmap;
	private RadioGroup genderRadioGroup;
	/**
	 * Sent as -1, 0 or 1 depending on the checked button; the starting value -1 equals the rb1
	 * choice, so no selection and rb1 send the same value.
	 */
	private int gender = -1;

	private String phone;

	private CheckBox agreementCheckBox;

	private static final int MAX_USERNAME_LENGTH = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}

	private void initViews() {
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("注册");
		actionBar.setCommonActionBarTextSizeM();

		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		emailEditText = (EditText) findViewById(R.id.email);
		agreementTextView = (TextView) findViewById(R.id.tv_agreement);
		agreementCheckBox = (CheckBox) findViewById(R.id.cb1);
		genderRadioGroup = (RadioGroup) findViewById(R.id.rg1);
		findViewById(R.id.signUpButton).setOnClickListener(this);

		agreementTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialogBuilder dialog = new AlertDialogBuilder(RegisterActivity.this);
				dialog.setTitle("天天用户使用条款");
				dialog.setMessage(getString(R.string.agreement));
				dialog.setNeutralButton(R.string.close, null);
				dialog.create().show();

			}
		});

		genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// rb1 maps to -1, rb2 to 1, and any other checked id, including -1 for a cleared
				// group, to 0.
				if (arg0.getCheckedRadioButtonId() == R.id.rb1) {
					gender = -1;
				} else if (arg0.getCheckedRadioButtonId() == R.id.rb2) {
					gender = 1;
				} else {
					gender = 0;
				}
			}
		});

		// Without this extra, phone stays null and is sent as null to CreateUserByMoble.
		if (getIntent().getStringExtra("phone") != null) {
			phone = getIntent().getStringExtra("phone");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is the camera and 2 the album, both forwarded to the crop screen, and 3
		// is the crop result; a null data, as when the user backs out, is ignored.
		if (requestCode == 1 && data != null) {
			startPhotoZoom(data.getData());
		} else if (requestCode == 2 && data != null) {
			startPhotoZoom(data.getData());
		} else if (requestCode == 3 && data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// "data" holds the cropped bitmap because startPhotoZoom asks for return-data.
				croppedBitmap = extras.getParcelable("data");
				avatarImageView.setImageBitmap(croppedBitmap);
				avatarPath = extras.getString("output");
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop screen for a 1:1 image scaled to 100x100; the result comes back to
		// onActivityResult with code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void pickFromAlbum() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
		photoDir = Environment.getExternalStorageDirectory().toString();
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(openAlbumIntent, 2);
	}

	private void takePhoto() {
		// The camera is offered only when external storage is mounted; otherwise a toast reports
		// that no SD card was found.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent openCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			photoDir = Environment.getExternalStorageDirectory().toString();
			startActivityForResult(openCameraIntent, 1);
		} else {
			Toast.makeText(this, "没有检测到SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signUpButton:
			// An empty message means every check passed; in the else branch validateInput runs a
			// second time to get the toast text.
			if (TextUtils.isEmpty(validateInput())) {
				CreateUserByMoble task = new CreateUserByMoble(usernameEditText.getText().toString(), passwordEditText.getText()
						.toString(), phone, gender);
				task.setBeanClass(LoginResponse.class);
				task.setCallBack(new IHttpResponseHandler<LoginResponse>() {

					@Override
					public void onSuccess(int statusCode, LoginResponse response) {
						// Skips all UI work if the activity is already finishing when the response
						// arrives.
						if (!RegisterActivity.this.isFinishing()) {
							// Only code 0 counts as success; any other code leaves the screen as
							// it is with no message.
							if (response.getCode() == 0) {
								TTApplication.getInstance().setUserInfo(response.getMember());
								SharedPrefsHelper.getInstance().putString(
										"token", response.getToken());

								Intent intent = new Intent();
								// start RecommendFriendsActivity
								if (TextUtils.isEmpty(TTApplication.getInstance().getmCityId())) {
									intent.setClass(RegisterActivity.this,
											RecommendFriendsActivity.class);
									intent.putExtra("mobile_reg", true);
								} else {
									intent.setClass(RegisterActivity.this, MainActivity.class);
								}
								// Sets ACTIVITY_RESULT_EXIT as the result delivered to whichever
								// activity started this one for a result.
								setResult(TTConstants.ACTIVITY_RESULT_EXIT);
								startActivity(intent);
								finish();
							}

						}
					}

					@Override
					public void onStart() {
						showProgreessDialog("请稍后");
					}

					@Override
					public void onFinish() {
						dismissProgressDialog();
					}

					@Override
					public void onError(int statusCode, String error) {
						if (!RegisterActivity.this.isFinishing()) {
							ToastUtils.showMessage(mContext, error + "");
						}
					}
				});

				// The registration request is sent as a GET.
				task.doGet(mContext);
			} else {
				Toast.makeText(this, validateInput() + "", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 验证密码是否符合
	 * 
	 * @param s 密码
	 * @return 错误提示，无错误时为空字符串
	 */
	private String checkPassword(String s) {
		String result = "";
		// Both bounds are inclusive: 6 and 15 characters pass, while 5 and 16 fail.
		if (s.length() < 6 || s.length() > 15) {
			result = "密码长度应为6至15位";
		} else if (!hasNoSpecialChars(s)) {
			result = "密码中不能包含特殊字符";
		} else if (usernameEditText.getText().toString().contains(" ")) {
			result = "用户名中不能包含空格";
		} else if (usernameEditText.getText().toString().length() > 16) {
			result = "用户名长度不能超过16个字符";
		} else if (!agreementCheckBox.isChecked()) {
			result = "你必须同意天天用户协议";
		} else {
			return result;
		}
		return result;
	}

	/**
	 * 验证注册输入
	 * 
	 * @return 错误提示，无错误时为空字符串
	 */
	private String validateInput() {

		// The checks run in order and only the first failing message is returned; e.g. a
		// 4-character password with an empty username reports the length error.
		String result = "";
		String password = passwordEditText.getText().toString();
		String username = usernameEditText.getText().toString();
		// An empty password gets the same length message as one that is too short.
		if (TextUtils.isEmpty(password)) {
			result = "密码长度应为6至15位";
		} else if (password.length() < 6 || password.length() > 15) {
			result = "密码长度应为6至15位";
		} else if (!hasNoSpecialChars(password)) {
			result = "密码中不能包含特殊字符";
		} else if (TextUtils.isEmpty(username)) {
			result = "用户名中不能为空";
		} else if (username.contains(" ")) {
			result = "用户名中不能包含空格";
		} else if (username.length() > 16) {
			result = "用户名长度不能超过16个字符";
		} else if (!agreementCheckBox.isChecked()) {
			result = "你必须同意天天用户协议";
		} else {
			return result;
		}
		return result;
	}

	/**
	 * 判断是否有特殊字符
	 * 
	 * @param str
	 * @return true 无特殊字符
	 */
	private boolean hasNoSpecialChars(String str) {
		// Matches one or more ASCII letters, digits or CJK ideographs in U+4E00 to U+9FA5; e.g.
		// "abc123" passes, while "abc_123", "a b" and the empty string fail.
		String regEx = "^[A-Za-z0-9\u4e00-\u9fa5]+$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	private void showAvatarDialog() {
		// Item 0 opens the camera, any other item the album; cancel only closes the list.
		new AlertDialogBuilder(this, R.layout.list_dialog, R.style.ListDialog)
				.setMessage(R.string.avatar_change)
				.setItems(new CharSequence[] {
						getResources().getString(R.string.avatar_capture),
						getResources().getString(R.string.avatar_from_album) },
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, int which) {
								if (which == 0) {
									takePhoto();
								} else {
									pickFromAlbum();
								}
							}

						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).setCancelable(true).setCanceledOnTouchOutside(true).create().show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the avatar bitmap's pixel memory when the screen goes away.
		if (avatarBitmap != null) {
			avatarBitmap.recycle();
		}
	}

}
