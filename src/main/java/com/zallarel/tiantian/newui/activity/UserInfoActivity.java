/*
 * Shows a member's profile through UserInfoView for the id passed as member_id, and handles avatar
 * changes. When an image path comes back with request code 100 and RESULT_OK, an upload policy for
 * a png is requested first. Once it arrives, the file is uploaded on a background thread with that
 * policy and signature, and the returned path is then sent with ChangeAvatarTask on the UI thread.
 * On success the stored user's avatar becomes the image host plus that path, and the header image
 * is reloaded. The progress dialog opens when the policy request starts, and it closes on a policy
 * error, an upload error or when the avatar task finishes.
 */
package com.zallarel.tiantian.newui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.UserInfoView;
import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;

import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.UploadPolicy;
import com.zallarel.tiantian.http.task.ChangeAvatarTask;
import unnamed.UploadPolicyRequest;

public class UserInfoActivity extends BaseActivity {
	public static final String EXTRA_MEMBER_ID = "member_id";

	private String memberId;
	private UserInfoView userInfoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfoView = new UserInfoView(mContext);
		setContentView(userInfoView);
		initData();
		initViews();
	}

	private void initViews() {
		userInfoView.setMemberId(memberId, true, this, null);
	}

	private void initData() {
		memberId = getIntent().getStringExtra(EXTRA_MEMBER_ID);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LoggerUtil.i(TAG, "onActivityResult requestCode:" + requestCode);
		// Only code 100 with RESULT_OK is handled, and its data must then carry flag_image_path.
		if (resultCode == RESULT_OK && requestCode == 100) {
			// 照相/选图回传地址
			String path = data.getStringExtra("flag_image_path");
			LoggerUtil.i(TAG, "onActivityResult path:" + path);

			uploadAvatar(path);
		}
	}

	// 调用又拍云上传接口
	private void uploadAvatar(final String path) {
		// 先获取上传策略，成功后再上传
		UploadPolicyRequest request = new UploadPolicyRequest(
				"png");
		request.setCallBack(new IHttpResponseHandler<UploadPolicy>() {

			@Override
			public void onSuccess(int statusCode, final UploadPolicy result) {
				LoggerUtil.i(TAG, "onSuccess result:" + result);

				// Uploader.upload returns its result directly, so it runs on this worker thread,
				// and each outcome is passed back through runOnUiThread.
				new Thread() {
					public void run() {
						try {
							// The returned path is used both by ChangeAvatarTask and to build the
							// new avatar URL.
							final String str = Uploader.upload(result.getPolicy(), result.getSignature(), "YOUR_BUCKET_NAME", path);
							LoggerUtil.i(TAG, "onSuccess result:" + result + "  str:" + str);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ChangeAvatarTask avatarTask = new ChangeAvatarTask(str);
									avatarTask.setCallBack(new IHttpResponseHandler<String>() {

										@Override
										public void onStart() {

										}

										@Override
										public void onSuccess(int statusCode, String response) {
											// The returned path is appended to the image host to
											// form the full avatar URL.
											String path = "http://img-test.photoapp.example" + str;
											LoggerUtil.d("avatar", path);
											// update local userInfo
											TTApplication.getInstance().getUserInfo()
													.setAvatar(path);
											// Setting the same object back passes the changed
											// avatar through setUserInfo.
											TTApplication.getInstance().setUserInfo(
													TTApplication.getInstance().getUserInfo());

											userInfoView.loadHeader(path);

										}

										@Override
										public void onError(int statusCode, String error) {

										}

										@Override
										public void onFinish() {
											// Closes the dialog that the policy request opened in
											// its onStart.
											dismissProgressDialog();
										}
									});
									avatarTask.doGet(mContext);
								}
							});
							
						} catch (UpYunException e) {
							e.printStackTrace();
							// On an upload failure the dialog is closed and an "upload failed"
							// toast is shown on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
									Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					};
				}.start();
			}

			@Override
			public void onStart() {
				showProgreessDialog("请稍后");
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(int statusCode, String error) {
				// A policy failure closes the dialog without showing any message.
				dismissProgressDialog();
			}
		});
		request.doPost(mContext);
	}
}
