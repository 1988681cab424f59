/*
 * Shows the signed-in user's profile header with a message indicator, and lets the user replace
 * their avatar. A broadcast receiver is registered in onCreate and unregistered in onDestroy. Both
 * onResume and that receiver decide whether the indicator shows, using three stored boolean flags.
 * Tapping the header opens SelectPhotoActivity with request code 100, and onActivityResult passes
 * the chosen path to upLoadImage. mUserInfoView is set in initView and then used by onResume, the
 * receiver and the upload callbacks.
 */
package com.zallarel.tiantian.newui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseFragMent;
import com.zallarel.tiantian.newui.activity.photos.SelectPhotoActivity;
import com.zallarel.tiantian.views.UserInfoView;
import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;

import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.SharedPrefsHelper;
import unnamed.ToastUtils;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.UploadPolicy;
import com.zallarel.tiantian.http.task.ChangeAvatarTask;
import unnamed.UploadPolicyRequest;
import unnamed.BroadcastUtils;

public class MyInfoFragment extends BaseFragMent {

	private static final String TAG = "MyInfoFragment";
	/**
	 * Root view kept from onCreateView; onResume treats null as "no view inflated yet" and skips
	 * the header reload.
	 */
	View view = null;
	private UserInfoView mUserInfoView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here rather than in onCreateView keeps one registration per fragment
		// instance, matched by the single unregister in onDestroy.
		registBroadCastReciver();
	}

	private void registBroadCastReciver() {
		IntentFilter showFilter = new IntentFilter(
				"com.zallarel.tiantian.showbubble");
		BroadcastUtils.registerOwnReceiver(getActivity(), showBubbleReceiver, showFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_info, container, false);

		initView(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the header for the current user id on every return to the foreground, so profile
		// changes made on other screens appear here.
		if (view != null && mUserInfoView != null) {
			mUserInfoView.setMemberId(TTApplication.getInstance().getUserInfo()
					.getId(), false, null, this);
		}

		// The indicator is shown when any one of the three flags is true, and a missing flag
		// counts as false.
		boolean bArticleMessge = SharedPrefsHelper.getInstance().getBoolean("m0", false)? true : false;
		boolean bShowBookMsg = SharedPrefsHelper.getInstance().getBoolean("m1", false);
		boolean bShowGiftMsg = SharedPrefsHelper.getInstance().getBoolean("m2", false)? true : false;
		if(bArticleMessge || bShowBookMsg || bShowGiftMsg){
			mUserInfoView.setShowMessge(true);
		}else{
			mUserInfoView.setShowMessge(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(showBubbleReceiver);
	}

	private void initView(View view) {
		mUserInfoView = (UserInfoView) view.findViewById(R.id.view_user_info);

		mUserInfoView.setMemberId(TTApplication.getInstance().getUserInfo()
				.getId(), false, null, this);

		// The request code 100 set here must match the check in onActivityResult, or the picked
		// photo is ignored.
		mUserInfoView.setHeaderClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						SelectPhotoActivity.class);
				intent.putExtra("upload_photo", true);
				startActivityForResult(intent, 100);
			}
		});
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LoggerUtil.i(TAG, "onActivityResult requestCode:" + requestCode );
		// Cancelled picks and results for other request codes fall through with no upload.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			 
			String path = data.getStringExtra("flag_image_path");
			LoggerUtil.i(TAG, "onActivityResult path:" + path );
			 
			 upLoadImage(path);
		}
	}

	/**
	 * Avatar flow: request an upload policy, upload the file on a background thread, call
	 * ChangeAvatarTask with the returned path on the UI thread, then update the cached user and the
	 * header.
	 */
	private void upLoadImage(final String path) {
   	    // The policy is requested for the "png" type before any bytes are sent, and its policy and
   	    // signature feed Uploader.upload.
   	    UploadPolicyRequest task = new UploadPolicyRequest("png");
        task.setCallBack(new IHttpResponseHandler<UploadPolicy>() {
        
            @Override
            public void onSuccess(int statusCode, final UploadPolicy result) {
            
            	LoggerUtil.i(TAG, "onSuccess result:" + result );
            	 // Uploader.upload runs on a plain thread so it does not block the UI thread, and
            	 // every step after it returns to the UI thread through runOnUiThread.
            	 new Thread() { 
					@Override
					public void run() {
						try {
					        
					         // The returned str is a server-side path. It is sent to
					         // ChangeAvatarTask and also appended to the image host prefix to
					         // build the displayed URL.
					         final String str = Uploader.upload(result.getPolicy(), result.getSignature(), "YOUR_UPYUN_BUCKET", path);
						
							LoggerUtil.i(TAG, "onSuccess result:" + result + "  str:" +str);
					         // If the fragment has been detached by the time the upload returns,
					         // getActivity is null and nothing further runs.
					         final Activity activity = getActivity();
					         if (activity == null) {
					        	 return;
					         }
					         activity.runOnUiThread(new Runnable() {
				
								@Override
								public void run() {
									ChangeAvatarTask task = new ChangeAvatarTask(str);
									task.setCallBack(new IHttpResponseHandler<String>() {

										public void onSuccess(int statusCode, final String result) {
											// The URL is the fixed host prefix followed directly
											// by the path, so a path such as "/a/b.png" yields the
											// prefix plus "/a/b.png" with no separator added.
											String avatar = "http://img-test.example" + str ; 
											 
											LoggerUtil.d("avatar",avatar);
										 
											TTApplication.getInstance().getUserInfo().setAvatar(avatar); 
											
											// The user object is handed back to the application
											// after setAvatar, so later reads of the cached user
											// see the new avatar.
											TTApplication.getInstance().setUserInfo(TTApplication.getInstance().getUserInfo());
											 
											mUserInfoView.loadHeader(avatar); 
										}
								
										@Override
										public void onStart() {
									
										}
									
										@Override
										public void onFinish() {
											// Closes the dialog opened in the policy request's
											// onStart, whether the avatar task succeeded or
											// failed.
											dismissProgressDialog();
										}
								
										@Override
										public void onError(int statusCode, String error) {
			
										}
									});
									task.doGet(mContext);
								}
							});
					         
						} catch (UpYunException e) {		 
							// Only UpYunException is caught here, and the dialog is closed on the
							// UI thread only if the fragment is still attached.
							e.printStackTrace();
							final Activity activity = getActivity();
							if (activity != null) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgressDialog();
										ToastUtils.showMessage(activity, "上传失败");
									}
								});
							}
						}
					}
				}.start();
            }
        
            @Override
            public void onStart() {
            	// This dialog stays up through the upload. It is closed in this request's onError,
            	// when the upload fails, or in the avatar task's onFinish.
            	showProgreessDialog("请稍后");
        
            }
        
            @Override
            public void onFinish() {
				
            }
        
            @Override
            public void onError(int statusCode, String error) {
            	dismissProgressDialog();
        
            }
        });
        task.doPost(mContext);
   
	}
	
	
	/**
	 * A non-empty "bubble" extra shows the indicator and an empty one hides it. The last step then
	 * applies the same three-flag rule as onResume, which replaces that choice on every broadcast.
	 */
	private BroadcastReceiver showBubbleReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			String strMainMsgCount = (String) intent.getExtras().get("bubble");
			LoggerUtil.d("tiantian", "bubble onReceive(): " + strMainMsgCount);
			if (!TextUtils.isEmpty(strMainMsgCount)) {
				if (mUserInfoView != null) {
					mUserInfoView.setShowMessge(true);
				}
			} else {
				if (mUserInfoView != null) {
					mUserInfoView.setShowMessge(false);
				}
			}

			// Whatever the null checks below find, each flag keeps the value read from storage.
			boolean bArticleMessge = SharedPrefsHelper.getInstance().getBoolean("m0", false);
			if(bArticleMessge){
				if(mUserInfoView != null){
					bArticleMessge = true;
				}
			}else{
				bArticleMessge = false;
			}
			boolean bShowBookMsg = SharedPrefsHelper.getInstance().getBoolean("m1", false);
			boolean bShowGiftMsg = SharedPrefsHelper.getInstance().getBoolean("m2", false);
			if(bShowGiftMsg){
				if(mUserInfoView != null){
					bShowGiftMsg = true;
				}
			}else{
				bShowGiftMsg = false;
			}
			// Same any-of-three rule as onResume, so both paths agree on the indicator.
			if(bArticleMessge||bShowBookMsg||bShowGiftMsg){
				mUserInfoView.setShowMessge(true);
			}else{
				mUserInfoView.setShowMessge(false);
			}
		}
	};

}
