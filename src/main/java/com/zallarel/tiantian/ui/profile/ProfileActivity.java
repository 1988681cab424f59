/*
 * Hosts the profile tab. onCreate places a UserDetailsFragment for the logged-in member into the
 * tab content. onActivityResult routes returns from several flows: Sina authorization, which may
 * be followed by a share dialog, camera or gallery picks that are passed on to a crop screen, and
 * crop results that are stored back on the activity's own intent. A bubble receiver is registered
 * in onResume and unregistered in onPause, and it turns pushed counts into a button-bar bubble.
 * onNewIntent either opens the news page or clears the fragment back stack.
 */
package com.zallarel.tiantian.ui.profile;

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
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.ui.activity.UserDetailsFragment;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.base.Preferences;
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

public class ProfileActivity extends AbsBaseFragmentActivity {

	private static final String TAG = "ProfileActivity";
	@Inject
	Me mMe;

	@Inject
	SinaApiService mSinaApiService;

	public static final int REQUEST_CHANGE_AVATAR = 2;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("profile", "onActivityResult:" + requestCode + ", " + resultCode+","+data);
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result skips every branch below, including crop results.
		if (resultCode != RESULT_CANCELED) {
			// After saving the authorization, a share dialog is shown only when the launching
			// intent asked for it, and it is filled from that intent's share extras.
			if (requestCode == SinaAuth.REQUEST_CODE && data != null) {
				SinaAuth.getInstance().saveAuthorize(this, data.getExtras());
				if (getIntent().getBooleanExtra("need_sina_share", false)) {
					getIntent().getStringExtra("share_member_id");
					getIntent().getStringExtra("share_photo_id");
					final String photo_url = getIntent().getStringExtra(
							"share_photo_url");
					final String text = getIntent().getStringExtra(
							"share_photo_subtext");
					final String shareUrl = getIntent().getStringExtra(
							"share_photo_shareUrl");
					
					ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(
							R.layout.share_to_sina, null);

					final IgImageView mSinaImage = (IgImageView) view
							.findViewById(R.id.sina_image);
					mSinaImage.setUrl(photo_url);
					final EditText textEdit = (EditText) view
							.findViewById(R.id.sina_text);

					
					new IgDialogBuilder(this)
							.setTitle(R.string.share_to_weibo)
							.setView(view)
							.setPositiveButton(R.string.share,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The posted text is the edited text, then " >> ",
											// then the original subtext; "nice" and "sunset" give
											// "nice >> sunset".
											mSinaApiService.upload2(Preferences
													.getInstance(
															ProfileActivity.this)
													.getSinaAccessToken(), textEdit.getText()+" >> "+text, null,
													null, photo_url, shareUrl);
										}
									})
							.setNegativeButton(R.string.disagree_share_sina,
									null).create().show();
				}
			} else if (requestCode == 0) {
				// Codes 0 and 1 start the crop with startActivity, so no crop result comes back
				// here for them.
				File temp = CameraUtil.getTempFile();
				Intent intent = CameraUtil.prepareCropIntent(this, temp, true);
				startActivity(intent);
			} else if (requestCode == 1) {
				File temp = CameraUtil.gallaryToTempFile(getContentResolver(),
						data);
				Intent intent = CameraUtil.prepareCropIntent(this, temp, true);
				startActivity(intent);
			} else if (requestCode == 65536) {
				File temp = CameraUtil.getTempFile();
				Intent intent = CameraUtil.prepareCropIntent(this, temp);
				startActivityForResult(intent, 3);
			} else if (requestCode == 131072) {
				File temp = CameraUtil.getTempFile();
				Intent intent = CameraUtil.prepareCropIntent(this, temp);
				startActivityForResult(intent, 4);
			} else if (requestCode == 65537) {
				File temp = CameraUtil.gallaryToTempFile(getContentResolver(),
						data);
				Intent intent = CameraUtil.prepareCropIntent(this, temp);
				startActivityForResult(intent, 3);
			} else if (requestCode == 131073) {
				File temp = CameraUtil.gallaryToTempFile(getContentResolver(),
						data);
				Intent intent = CameraUtil.prepareCropIntent(this, temp);
				startActivityForResult(intent, 4);
			} else if (requestCode == 3 || requestCode == 4) {
				Log.d("profile", "get crop file");
				// Only a successful crop writes avatar_path and the crop code onto this activity's
				// intent, where later readers of getIntent find them.
				if (resultCode == RESULT_OK) {
					Log.d("profile", "get crop file ok");

					getIntent().putExtra("avatar_path",
							data.getStringExtra("avatar_path"));
					getIntent().putExtra("requestCode", requestCode);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("push","on profile  activtiy");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		// Check current tab
		TTUtils.updateButtonBar(this, R.id.tab_bar_button_profile);

		UserDetailsFragment mUserDetailsFragment = new UserDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("member_id", mMe.getStatus()
				.getCurrentLoginMemberId());
		bundle.putString("member_name", mMe.getStatus()
				.getCurrentLoginMemberName());
		bundle.putBoolean("profile_outter", false);
		bundle.putBoolean("show_bottom_padding", true);
		// Passes entry_news and news_type from the launching intent through to the details
		// fragment.
		if (getIntent() != null) {
			bundle.putBoolean("entry_news", getIntent().getBooleanExtra("entry_news", false));
			bundle.putString("news_type", getIntent().getStringExtra("news_type"));
		}
		mUserDetailsFragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Committed without addToBackStack, so popping the back stack never removes this root
		// fragment.
		ft.replace(android.R.id.tabcontent, mUserDetailsFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.commit();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents with pop_all act. With entry_news they open the logged-in member's news
		// page; otherwise every back-stack entry, from the first one onward, is popped.
		if (intent.getBooleanExtra("pop_all", false)) {
			if (intent.getBooleanExtra("entry_news", false)) {
				TTUtils.startMyNewsFragment(this, mMe.getStatus().getCurrentLoginMemberId());
			} else {
				FragmentManager manager = getSupportFragmentManager();
				if (manager.getBackStackEntryCount() > 0) {
					manager.popBackStack(
							manager.getBackStackEntryAt(0).getId(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		}
	}

	/**
	 * Show a popup bubble on button bar.
	 */
	private BroadcastReceiver mBubblePopupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects extras to be present. Keys missing from the JSON become empty strings
			// through optString before being passed as follower, comment and like counts.
			String bubbleText = (String) intent.getExtras().get("bubble");
			Log.d("tiantian", "bubble onReceive(): " + bubbleText);
			if (bubbleText != null) {
				try {
					JSONObject json = new JSONObject(bubbleText);
					String commentNum = json.optString("new_comments_count");
					String likeNum = json.optString("new_likes_count");
					String followerNum = json.optString("new_fans_count");

					TTApplication application = (TTApplication) getApplication();
					application.showBubble(TTUtils.messageCount(followerNum, commentNum, likeNum));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ClassCastException e) {

				}
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onResume() {
		Log.d("push","call profile on resume");
		super.onResume();
		MobclickAgent.onResume(this);

		IntentFilter bubbleFilter = new IntentFilter(
				"com.zallarel.tiantian.bubble");
		// Registered here and unregistered in onPause, so bubbles arrive only while the activity
		// is resumed.
		BroadcastUtils.registerOwnReceiver(this, mBubblePopupReceiver, bubbleFilter);

		TTApplication application = (TTApplication) getApplication();

		application.revealBubble();

		Preferences p = Preferences.getInstance(this);
		// At most one guide bubble is shown per resume, the first not yet shown in the order
		// photo, nearby, event.
		if (!p.isPhotoGuideBubbleShowed(this)) {
			TTUtils.showGuideBubble(this, TTUtils.BubbleType.PhotoBubble);
		} else if (!p.isNearbyGuideBubbleShowed(this)) {
			TTUtils.showGuideBubble(this, TTUtils.BubbleType.NearbyBubble);
		} else if (!p.isEventGuideBubbleShowed(this)) {
			TTUtils.showGuideBubble(this, TTUtils.BubbleType.EventBubble);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// Pairs with the registration in onResume, so each resume and pause registers and removes
		// the receiver once.
		this.unregisterReceiver(mBubblePopupReceiver);

		TTApplication application = (TTApplication) getApplication();
		application.hideBubble();

		TTUtils.dismissBubble();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
