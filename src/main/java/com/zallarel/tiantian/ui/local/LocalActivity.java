/*
 * Hosts the local tab. onCreate shows a LocalFragment, or a LandmarkFragment built from the
 * intent's extras when share_landmark_photo is true. The logout receiver stays registered from
 * onCreate to onDestroy, and the bubble receiver from onResume to onPause, so each register has a
 * matching unregister. onActivityResult passes camera or gallery images to a crop activity and
 * stores Sina authorization, then optionally offers a share dialog. onNewIntent with pop_all
 * empties the fragment back stack.
 */
package com.zallarel.tiantian.ui.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.sina.SinaApiService;
import com.zallarel.tiantian.ui.sina.SinaAuth;
import com.zallarel.tiantian.ui.utils.CameraUtil;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import unnamed.BroadcastUtils;

public class LocalActivity extends AbsBaseFragmentActivity {
	@Inject
	SharingPhotosStore mSharingPhotosStore;

	@Inject
	SinaApiService mSinaApiService;

	/**
	 * On the logout broadcast the activity finishes; the isFinishing check skips a second finish
	 * call.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!LocalActivity.this.isFinishing()) {
				LocalActivity.this.finish();
			}
		}
	};
	
	/**
	 * Reads a JSON string from the "bubble" extra; optString yields "" for a missing count, and
	 * the counts are passed to messageCount in the order fans, comments, likes.
	 */
	private BroadcastReceiver mBubblePopupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String customJson = (String) intent.getExtras().get("bubble");
			Log.d("tiantian", "bubble onReceive(): " + customJson);
			if (customJson != null) {
				try {
					JSONObject data = new JSONObject(customJson);
					String comment_new_num = data.optString("new_comments_count");
					String like_new_num = data.optString("new_likes_count");
					String fans_new_num = data.optString("new_fans_count");
					
					TTApplication app = (TTApplication) getApplication();
					app.showBubble(TTUtils.messageCount(fans_new_num, comment_new_num, like_new_num));
				} catch (JSONException jsonException) {
					jsonException.printStackTrace();
				} catch (ClassCastException classException) {
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local);
		TTUtils.updateButtonBar(this, R.id.tab_bar_button_local);
		// Defaults to false, so a plain launch shows LocalFragment.
		boolean shareLandmarkPhoto = this.getIntent().getBooleanExtra("share_landmark_photo", false);
		if (shareLandmarkPhoto == false) {
			LocalFragment fragment = new LocalFragment();
			Bundle bundle = new Bundle();
			fragment.setArguments(bundle);

			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_container, fragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.commit();
		} else {
			LandmarkFragment fragment = new LandmarkFragment();

			Bundle bundle = new Bundle();

			// mark_place_id and mark_place_name are renamed to landmark_id and landmark_name, the
			// bundle keys used by the click path in HotLandmarksFragment.
			String mark_place_id = getIntent().getStringExtra("mark_place_id");
			String mark_place_name = getIntent().getStringExtra("mark_place_name");
			String area_id = getIntent().getStringExtra("area_id");
			String area_name = getIntent().getStringExtra("area_name");
			String photo_id = getIntent().getStringExtra("photo_id");
			bundle.putString("photo_id", photo_id);
			bundle.putString("area_id", area_id);
			bundle.putString("area_name", area_name);
			bundle.putString("landmark_id", mark_place_id);
			bundle.putString("landmark_name", mark_place_name);
			fragment.setArguments(bundle);

			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_container, fragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.commit();
		}

		// Unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("com.zallarel.tiantian.LOGOUT");
		BroadcastUtils.registerOwnReceiver(this, mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mReceiver);
	}

	/**
	 * The superclass is not called, so nothing is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 0 reads the image from CameraUtil's temp file, so no data intent is needed.
			case 0: {
				File imageFile = CameraUtil.getTempFile();
				Intent cropIntent = CameraUtil.prepareCropIntent(this, imageFile, true);
				startActivity(cropIntent);
				break;
			}
			// Request 1 copies the gallery image named in data into a temp file before cropping.
			case 1: {
				File tempImageFile = CameraUtil.gallaryToTempFile(getContentResolver(), data);
				Intent cropIntent = CameraUtil.prepareCropIntent(this, tempImageFile, true);
				startActivity(cropIntent);
				break;
			}
			// Authorization extras are saved first, so the token read when the share button is
			// clicked comes from this result.
			case SinaAuth.REQUEST_CODE: {
				if (data != null) {
					SinaAuth.getInstance().saveAuthorize(this, data.getExtras());
				}

				if (this.getIntent().getBooleanExtra("need_sina_share", false)) {

					String share_member_id = this.getIntent().getStringExtra("share_member_id");
					String share_photo_id = this.getIntent().getStringExtra("share_photo_id");
					final String share_photo_url = this.getIntent().getStringExtra("share_photo_url");
					final String share_photo_subtext = this.getIntent().getStringExtra("share_photo_subtext");
					final String share_photo_shareUrl = this.getIntent().getStringExtra("share_photo_shareUrl");
					
					final ViewGroup view = (ViewGroup) LayoutInflater.from(this)
							.inflate(R.layout.share_to_sina, null);
					IgImageView iv = (IgImageView) view.findViewById(R.id.sina_image);
					iv.setUrl(share_photo_url);
					final EditText et = (EditText) view.findViewById(R.id.sina_text);
					
					new IgDialogBuilder(this)
							.setTitle(R.string.share_to_weibo)
							.setView(view)
							.setPositiveButton(R.string.share,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											String sina_token = Preferences.getInstance(LocalActivity.this).getSinaAccessToken();
											// The user's text and the photo subtext are joined,
											// e.g. "Nice" and "Beach" become "Nice >> Beach".
											String sina_text = et.getText()+ " >> " +share_photo_subtext;
											mSinaApiService.upload2(sina_token, sina_text, null, null, share_photo_url, share_photo_shareUrl);
										}
									})
							.setNegativeButton(R.string.disagree_share_sina, null)
							.create().show();
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		boolean popAll = intent.getBooleanExtra("pop_all", false);
		if (popAll) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			int count = fragmentManager.getBackStackEntryCount();
			if (count > 0) {
				// Popping the oldest entry inclusively removes every entry, returning to the
				// fragment that was showing before anything was pushed.
				FragmentManager.BackStackEntry entry = fragmentManager
						.getBackStackEntryAt(0);
				fragmentManager.popBackStack(
						entry.getId(),
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Umeng analytics session, paired with MobclickAgent.onPause.
		MobclickAgent.onResume(this);
		
		IntentFilter bubblePopupFilter = new IntentFilter("com.zallarel.tiantian.bubble");
		// Registered on every resume, so the unregister in onPause must stay in step with it.
		BroadcastUtils.registerOwnReceiver(this, mBubblePopupReceiver, bubblePopupFilter);
		
		TTApplication app = (TTApplication) this.getApplication();
		app.revealBubble();
		
		// At most one guide bubble is shown per resume, in the order photo, nearby, event; the
		// first one not yet shown is chosen.
		Preferences preferences = Preferences.getInstance(this);
		// 摄影引导气泡
		if (!preferences.isPhotoGuideBubbleShowed(this)) {
			TTUtils.showGuideBubble(this, TTUtils.BubbleType.PhotoBubble);
		} else if (!preferences.isNearbyGuideBubbleShowed(this)) {
			TTUtils.showGuideBubble(this, TTUtils.BubbleType.NearbyBubble);
		} else if (!preferences.isEventGuideBubbleShowed(this)) {
			TTUtils.showGuideBubble(this, TTUtils.BubbleType.EventBubble);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);

		this.unregisterReceiver(mBubblePopupReceiver);
		
		TTApplication app = (TTApplication) this.getApplication();
		// Pairs with revealBubble in onResume.
		app.hideBubble();
		
		TTUtils.dismissBubble();
	}
}
