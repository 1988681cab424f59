/*
 * Runs photo sharing as a started service. Each start intent names a photo in the shared
 * SharingPhotosStore and a command, and upload() signs and uploads the file at the photo's path,
 * saves the returned string as image_url in mData, then calls share(). share() posts mData to the
 * shares service, and on success removes the photo, broadcasts ACTION_PHOTO_SHARED and hands the
 * result to the target chosen for that photo in mShareCommands. Each stage sets the photo's Status
 * first and then broadcasts a start or failure action, so screens can follow a photo by its
 * photo_id. Avatar uploads take the same sign-then-upload path and are then registered through
 * changeAvatar().
 */
package com.zallarel.tiantian.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.inject.Inject;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.service.AvatarsService;
import com.zallarel.tiantian.service.CloudStorageService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.activity.CommonShareActivity;
import com.zallarel.tiantian.ui.qq.QQApiService;
import com.zallarel.tiantian.ui.sina.SinaApiService;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.weiboutlis.AccessTokenKeeper;
import com.zallarel.tiantian.weiboutlis.StatusesAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.HashMap;
import java.util.Map;

import roboguice.service.RoboService;

public class SharePhotoService extends RoboService {

	/**
	 * Filled in by RoboGuice when the service is created; after a successful changeAvatar, mMe's
	 * status is given the new avatar URL.
	 */
	@Inject
		Me mMe;
	@Inject
	SharesService mSharesService;
	@Inject
	CloudStorageService mCloudStorageService;

	@Inject
	AvatarsService mAvatarsService;

	@Inject
	QQApiService mQQApiService;

	@Inject
	SinaApiService mSinaApiService;

	/**
	 * Broadcast actions sent by this service; ACTION_PHOTO_SHARED carries url and share_id instead
	 * of photo_id, and ACTION_AVATAR_CHANGE_SUCCESS carries no extras.
	 */
	public static final String ACTION_PHOTO_SHARED = "com.zallarel.tiantian.action.PHOTO_SHARED";
	public static final String ACTION_AVATAR_CHANGE_SUCCESS = "com.zallarel.tiantian.AVATAR_CHANGE_SUCCESS";
	public static final String ACTION_PHOTO_SHARING_START = "com.zallarel.tiantian.action.PHOTO_SHARING_START";
	public static final String ACTION_PHOTO_SHARING_CANCELED = "com.zallarel.tiantian.action.PHOTO_SHARING_CANCELED";

	public static final String ACTION_PHOTO_SHARING_FAILED = "com.zallarel.tiantian.action.PHOTO_SHARING_FALED";

	public static final String ACTION_PHOTO_UPLOADING_START = "com.zallarel.tiantian.action.PHOTO_UPLOADING_START";

	public static final String ACTION_PHOTO_UPLOADING_FAILED = "com.zallarel.tiantian.action.PHOTO_UPLOADING_FAILED";

	/**
	 * Values of the "command" extra; onStartCommand acts only on 1, 2 and 3, and a missing extra
	 * counts as START_COMMAND_UPLOAD_UPYUN.
	 */
	public final static int START_COMMAND_SHARE = 0;

	public final static int START_COMMAND_UPLOAD_UPYUN = 1;

	public final static int START_COMMAND_UPDATE = 2;

	public final static int START_COMMAND_UPLOAD_AVATAR = 3;

	public final static int START_COMMAND_SHARE_TO_THRID = 4;

	/**
	 * Targets matched in share(); they overlap the START_COMMAND_* numbers but come from the
	 * separate "share_command" extra.
	 */
	public final static int SHARE_TO_SINA_WEIBO = 1;
	public final static int SHARE_TO_QQZONE = 2;
	public final static int SHARE_TO_WX_FRIENDS = 3;
	public final static int SHARE_TO_WX_FRIENDS_ZONE = 4;

	@Inject
		SharingPhotosStore mSharingPhotosStore;

	private static final String TAG = "SharePhotoService";

	private Context mContext;
	/**
	 * Holds the latest start command's target; each share reads its own target from
	 * mShareCommands. Values outside 1..4, including the default 0, post nowhere.
	 */
	private int share_command = 0;

	/**
	 * Target per photo id, written when a start intent has "share_command" and removed once that
	 * photo's share succeeds; a failed share leaves the entry in place for the next attempt.
	 */
	private final Map<String, Integer> mShareCommands = new HashMap<String, Integer>();

	/**
	 * Returning null means the service cannot be bound, only started.
	 */
	@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

	@Override
		public void onCreate() {
			super.onCreate();

			mContext = this;
		}

	@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// The id is the key into both the store and mShareCommands.
			String sharingPhotoId = intent.getStringExtra("photo_id");

			// A retry carries no "share_command" and keeps the photo's first target.
			if (intent.hasExtra("share_command")) {
				// For example, a share_command of 3 maps the photo to SHARE_TO_WX_FRIENDS, and
				// share() later opens CommonShareActivity for it.
				share_command = intent.getIntExtra("share_command", START_COMMAND_SHARE);
				mShareCommands.put(sharingPhotoId, share_command);
			}

			// START_COMMAND_UPDATE goes straight to share(), so the photo's mData must already
			// hold image_url from an earlier upload.
			switch(intent.getIntExtra("command", START_COMMAND_UPLOAD_UPYUN)) {
			case START_COMMAND_UPLOAD_UPYUN:
				// Both uploads pass the same bucket name through to the signing and upload calls.
				upload(sharingPhotoId, "ttwx-img-test");
				break;
			case START_COMMAND_UPDATE:
				share(sharingPhotoId);
				break;
			case START_COMMAND_UPLOAD_AVATAR:
				// The avatar flow uses a bare file path and never touches the store or photo_id.
				uploadAvatar(intent.getStringExtra("avatar_path"), "ttwx-img-test");
			default:
				break;
			}

			// If the process is killed, the service is not restarted, and uploads that were in
			// flight are not resumed.
			return START_NOT_STICKY;
		}

	/**
	 * Two chained async calls: getUpyunFormSign yields a map with policy and signature, then
	 * upload sends the file at mData "path" and answers with a string. A failure in either step
	 * sets UploadingFailed and broadcasts ACTION_PHOTO_UPLOADING_FAILED with the photo_id.
	 */
	private void upload(final String sharingPhotoId, final String bucket) {
		final SharingPhoto sharingPhoto = mSharingPhotosStore
			.getSharingPhoto(sharingPhotoId);

		// A photo that was never added, or was already removed after sharing, is ignored without
		// any broadcast.
		if (sharingPhoto == null) {
			return;
		}
		// Uploading
		Log.e("SharePhotoService", "upload UPYUN_UPLOADING");
		// Status is set before the broadcast, so receivers that read the photo already see
		// Uploading.
		sharingPhoto.setStatus(SharingPhoto.Status.Uploading);
		Intent i = new Intent(ACTION_PHOTO_UPLOADING_START);
		i.putExtra("photo_id", sharingPhotoId);
		sendBroadcast(i);


		mCloudStorageService.getUpyunFormSign(bucket, "jpg", new CompletionBlock<Map<String, Object>>() {
				@Override
					public void onCompleted(Map<String, Object> result,
							Exception error) {
						Log.e("SharePhotoService", result == null ? "" : result.toString());
						if(error == null) {
							mCloudStorageService.upload((String)result.get("policy"),
									(String)result.get("signature"),
									bucket,
									(String)sharingPhoto.mData.get("path"),
									new CompletionBlock<String>() {

										@Override
											public void onCompleted(String result, Exception error) {
												if (error == null) {
													// The photo object in the store is updated in place;
													// share() posts this value with mData and passes it
													// on as the url extra.
													sharingPhoto.mData.put("image_url", result);
													// Sharing
													Log.e("SharePhotoService", "upload UPYUN_UPLOAD_SUCCESSED");

													// share() looks the photo up again by id, so a photo
													// removed in the meantime is dropped.
													share(sharingPhotoId);
												} else {
													Log.e("SharePhotoService", "upload UPYUN_UPLOAD_FAILED");
													sharingPhoto.setStatus(SharingPhoto.Status.UploadingFailed);
													Intent i = new Intent(ACTION_PHOTO_UPLOADING_FAILED);
													i.putExtra("photo_id", sharingPhotoId);
													sendBroadcast(i);
												}
											}
									});
						} else {
							Log.e("SharePhotoService", "upload UPYUN_UPLOAD_FAILED");
							sharingPhoto.setStatus(SharingPhoto.Status.UploadingFailed);
							Intent i = new Intent(ACTION_PHOTO_UPLOADING_FAILED);
							i.putExtra("photo_id", sharingPhotoId);
							sendBroadcast(i);
						}
					}
			});
	}

	/**
	 * Same sign-then-upload chain as upload(), but for a plain path with no Status or photo
	 * broadcasts. The upload's answer is appended to a fixed image prefix for the avatar_changed
	 * broadcast, and is sent as is to changeAvatar().
	 */
	private void uploadAvatar(final String Path, final String bucket){
		Log.d("profile", "uploadAvatar");
		
		mCloudStorageService.getUpyunFormSign(bucket, "jpg", new CompletionBlock<Map<String, Object>>() {
				@Override
					public void onCompleted(final Map<String, Object> result,
							Exception error) {
						Log.d("profile", "uploadAvatar ok1 "+result);
						Log.e("SharePhotoService", result == null ? "" : result.toString());
						if(error == null) {
							mCloudStorageService.upload((String)result.get("policy"),
									(String)result.get("signature"),
									bucket,
									Path,
									new CompletionBlock<String>() {

										@Override
											public void onCompleted(final String results, Exception error) {
												Log.d("profile", "uploadAvatar ok "+results);
												// Every answer is broadcast, as the waiting
												// dialogs close on it; only a successful upload
												// carries the avatar and is registered with the
												// server.
												Intent i = new Intent("avatar_changed");
												if (error == null) {
													i.putExtra("avatar", "http://img-test.example/"+results);
												}
												sendBroadcast(i);
												if (error == null) {
													// This runs after the broadcast, so avatar_changed
													// receivers get the new URL before the server has
													// confirmed it.
													changeAvatar(results);
												}
											}
									});
						} 
					}
			});
	}


	/**
	 *头像变更
	 */
	public void changeAvatar(final String avatar) {
		// Only the upload's returned key is sent to the server; the full URL for mMe is rebuilt
		// with the same prefix. A server error is neither stored nor broadcast.
		mAvatarsService.change_avatar(avatar, new CompletionBlock<Map<String, Object>>() {
				@Override
					public void onCompleted(Map<String, Object> result, Exception error) {
						if (error == null) {
							mMe.getStatus().setCurrentLoginMemberAvatar("http://img-test.example/"+avatar);
							sendBroadcast(new Intent(ACTION_AVATAR_CHANGE_SUCCESS));
						} 
					}
			});
	}


	/**
	 * Posts the photo's mData to the shares service. On success it drops the photo and its target,
	 * broadcasts the image URL and share_id, forwards them to the target and may stop the service.
	 * On failure it sets SharingFailed and broadcasts the photo_id, keeping the photo and its
	 * target for another attempt.
	 */
	public void share(final String sharingPhotoId) {
		final SharingPhoto sharingPhoto = mSharingPhotosStore.getSharingPhoto(sharingPhotoId);
		if (sharingPhoto == null) {
			return;
		}

		Integer storedCommand = mShareCommands.get(sharingPhotoId);
		// A photo with no stored target gets 0, which matches no SHARE_TO_* case, so it is only
		// posted to the server.
		final int command = storedCommand == null ? START_COMMAND_SHARE : storedCommand;

		sharingPhoto.setStatus(SharingPhoto.Status.Sharing);
		Intent i = new Intent(ACTION_PHOTO_SHARING_START);
		i.putExtra("photo_id", sharingPhotoId);
		sendBroadcast(i);

		mSharesService.share(sharingPhoto.mData,
				new CompletionBlock<Map<String, Object>>() {

					@Override
						public void onCompleted(Map<String,Object> result, Exception error) {
							if (error == null) {
								String shareId = (String) result.get("share_id");
								

								Log.e("SharePhotoService", "share SHARE_SUCCESSED");
								Intent i = new Intent(ACTION_PHOTO_SHARED);
								// mData must hold image_url here, since new String(null) throws
								// inside the callback.
								i.putExtra("url", new String((String) sharingPhoto.mData.get("image_url")));
								i.putExtra("share_id",shareId);


								// Removal comes before stop(), so the count in stop() covers only
								// photos that are still pending.
								mSharingPhotosStore.removeSharingPhoto(sharingPhotoId);
								mShareCommands.remove(sharingPhotoId);
								sendBroadcast(i);

								// Uses the target captured when share() began, because the
								// mShareCommands entry has just been removed.
								switch(command){

								case SHARE_TO_SINA_WEIBO:
									// Reads the saved Weibo token and posts the content plus a
									// fixed suffix, with the image URL. mListener reports the
									// outcome only as a toast.
									Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(TTApplication.getInstance().getApplicationContext());
									StatusesAPI mStatusesAPI = new StatusesAPI(TTApplication.getInstance().getApplicationContext(), "YOUR_SINA_APP_KEY", mAccessToken);
									mStatusesAPI.uploadUrlText(sharingPhoto.mData.get("content").toString()+"来自@示例账号",
											"http://img-test.example"+(String) sharingPhoto.mData.get("image_url"), null,
											null, null, mListener);
									break;
								case SHARE_TO_QQZONE:
									// The other three targets open CommonShareActivity with the
									// same extras, and the two WX targets also pass localPath.
									// FLAG_ACTIVITY_NEW_TASK is required to start an activity from
									// a service context.
									Intent share_intent_qzone = new Intent(SharePhotoService.this, CommonShareActivity.class);
									share_intent_qzone.putExtra("share_command", command);
									share_intent_qzone.putExtra("url", (String) sharingPhoto.mData.get("image_url"));
									share_intent_qzone.putExtra("shareId", shareId);
									share_intent_qzone.putExtra("member_id", (String)sharingPhoto.mData.get("member_id"));
									share_intent_qzone.putExtra("subtext", sharingPhoto.mData.get("content").toString());
									share_intent_qzone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(share_intent_qzone);

									break;
								case SHARE_TO_WX_FRIENDS:
									Intent share_intent_wx = new Intent(SharePhotoService.this, CommonShareActivity.class);
									share_intent_wx.putExtra("share_command", command);
									share_intent_wx.putExtra("url", (String) sharingPhoto.mData.get("image_url"));
									share_intent_wx.putExtra("shareId", shareId);
									share_intent_wx.putExtra("localPath", (String) sharingPhoto.mData.get("path"));
									share_intent_wx.putExtra("member_id", (String)sharingPhoto.mData.get("member_id"));
									share_intent_wx.putExtra("subtext", sharingPhoto.mData.get("content").toString());
									share_intent_wx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(share_intent_wx);

									break;
								case SHARE_TO_WX_FRIENDS_ZONE:
									Intent share_intent_wx_zone = new Intent(SharePhotoService.this, CommonShareActivity.class);
									share_intent_wx_zone.putExtra("share_command", command);
									share_intent_wx_zone.putExtra("url", (String) sharingPhoto.mData.get("image_url"));
									share_intent_wx_zone.putExtra("shareId", shareId);
									share_intent_wx_zone.putExtra("localPath", (String) sharingPhoto.mData.get("path"));
									share_intent_wx_zone.putExtra("member_id", (String)sharingPhoto.mData.get("member_id"));
									share_intent_wx_zone.putExtra("subtext", sharingPhoto.mData.get("content").toString());
									share_intent_wx_zone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(share_intent_wx_zone);

									break;
								}
								// Reached only after a successful share, so a failure keeps the
								// service running for a retry.
								stop();
							} else {
								Log.e("SharePhotoService", "share SHARE_FAILED " + result, error);
								sharingPhoto.setStatus(SharingPhoto.Status.SharingFailed);
								Intent i = new Intent(ACTION_PHOTO_SHARING_FAILED);
								i.putExtra("photo_id", sharingPhotoId);
								sendBroadcast(i);
							}
						}
				});
	}

	/**
	 * Stops only when the store is empty, so photos that are still uploading or sharing keep the
	 * service alive.
	 */
	private void stop() {
		if (mSharingPhotosStore.getSharingPhotos().size() == 0) {
			SharePhotoService.this.stopSelf();
		}
	}

	/**
	 * 微博 OpenAPI 回调接口。
	 */
	private RequestListener mListener = new RequestListener() {
		// An empty response shows no toast at all; any WeiboException shows the failure toast.
		@Override
			public void onComplete(String response) {
				if (!TextUtils.isEmpty(response)) {
					TTUtils.showToast(TTApplication.getInstance().getApplicationContext(), "发送微博成功");
				}
			}

		@Override
			public void onWeiboException(WeiboException e) {
				TTUtils.showToast(TTApplication.getInstance().getApplicationContext(), "发送微博失败");
			}
	};

}
