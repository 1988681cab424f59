/*
 * Hosts one fragment in the tabcontent container, chosen in onCreate by the intent's "tag" extra,
 * or the this-week events fragment when there is no tag. A logout broadcast is registered in
 * onCreate and removed in onDestroy, and it closes the screen. A bubble broadcast is registered in
 * onResume and removed in onPause, and it updates the application's message-count bubble.
 * onActivityResult forwards camera and gallery results to a crop screen and, after a Sina
 * authorization result, can open a dialog to share a photo to Weibo using extras from the starting
 * intent.
 */
package com.zallarel.tiantian.ui.event;

import android.app.Activity;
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
import com.zallarel.tiantian.AppContext;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.ui.activity.AddFriendsFragment;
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

public class EventActivity extends AbsBaseFragmentActivity{
	/**
	 * This field is marked for Guice injection and is used only by the Weibo share dialog's
	 * positive button.
	 */
	@Inject SinaApiService mSinaApiService;
	/**
	 * Finishes this activity on a logout.
	 */
	private BroadcastReceiver mReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			EventActivity.this.finish();
		}
	};
	
	private BroadcastReceiver mBubblePopupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getExtras() returns null when the intent has no extras, and this line then throws;
			// the "bubble" extra must be a String.
			String bubble = (String) intent.getExtras().get("bubble");
			Log.d("tiantian", "bubble onReceive(): " + bubble);
			if (bubble != null) {
				JSONObject json;
				try {
					json = new JSONObject(bubble);
					// optString returns an empty string for missing keys, so absent counts reach
					// TTUtils.messageCount as empty text rather than null.
					String newComment = json.optString("new_comments_count");
					String newLike = json.optString("new_likes_count");
					String newFollow = json.optString("new_fans_count");
					TTApplication application = (TTApplication) getApplication();
					application.showBubble(TTUtils.messageCount(newFollow,newComment,newLike));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch(ClassCastException e2){
					
				}
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);
		//加入活动，加好友，头条
		if (getIntent() != null && getIntent().getStringExtra("tag")!= null) {
			if (getIntent().getStringExtra("tag").equals("Joined")) {
				EventJoinedFragment joinedFragment = new EventJoinedFragment();
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(android.R.id.tabcontent, joinedFragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
				transaction.commit();
			}else if (getIntent().getStringExtra("tag").equals("friends")) {
				AddFriendsFragment friendsFragment = new AddFriendsFragment();
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(android.R.id.tabcontent, friendsFragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
				transaction.commit();
			}else if (getIntent().getStringExtra("tag").equals("headLin")) {//头条
				UserDetailsFragment userDetailsFragment = new UserDetailsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("member_id", getIntent().getStringExtra("member_id"));
				bundle.putString("member_name", getIntent().getStringExtra("member_name"));
				userDetailsFragment.setArguments(bundle);
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(android.R.id.tabcontent, userDetailsFragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.commit();	
			}
		} else {
			// The event tab itself: this week's events.
			EventThisWeekFragment thisWeekFragment = new EventThisWeekFragment();
			// The fragment receives the activity's extras, or an empty Bundle, so its arguments
			// are never null.
			thisWeekFragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.tabcontent, thisWeekFragment).commit();
		}
		// This stays registered until onDestroy, so a logout closes the screen even while it is in
		// the background.
		BroadcastUtils.registerOwnReceiver(this, mReceiver, new IntentFilter("com.zallarel.tiantian.LOGOUT"));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * The body is empty and super is not called, so nothing is written to outState here, including
	 * any state the superclass would save.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {  
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("event", "onActivityResult 1 act" + requestCode + ", " + resultCode + "," + data);
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request code 0 uses CameraUtil's temp file directly, while code 1 first copies the
			// picked gallery item to a temp file. Both open the crop screen with startActivity, so
			// no result comes back here.
			case 0:
				File file = CameraUtil.getTempFile();					
				Intent intent = CameraUtil.prepareCropIntent(this, file, true);
				startActivity(intent);
				break;
			case 1:
				File pickedFile = CameraUtil.gallaryToTempFile(getContentResolver(), data);
				Intent intentCrop = CameraUtil.prepareCropIntent(this, pickedFile, true);
				startActivity(intentCrop);
				break;
            // The authorization result is saved when present. The share dialog opens whenever the
            // starting intent has need_sina_share set to true, whether or not authorization data
            // came back.
            case SinaAuth.REQUEST_CODE: //鉴权  
                if (data != null) {
                	SinaAuth.getInstance().saveAuthorize(this, data.getExtras());
                }
                if (getIntent().getBooleanExtra("need_sina_share", false)) {
                	// do share
                	String share_member_id = getIntent().getStringExtra("share_member_id");
                	String share_photo_id = getIntent().getStringExtra("share_photo_id");
                	final String share_photo_url = getIntent().getStringExtra("share_photo_url");
                	final String share_photo_subtext = getIntent().getStringExtra("share_photo_subtext");
                	final String share_photo_shareUrl = getIntent().getStringExtra("share_photo_shareUrl");
                	final ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.share_to_sina, null);
                	IgImageView iv = (IgImageView) view.findViewById(R.id.sina_image);
                	iv.setUrl(share_photo_url);
                	final EditText et = (EditText)  view.findViewById(R.id.sina_text);
                	
                	new IgDialogBuilder(this).setTitle(R.string.share_to_weibo).setView(view).setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        	// The posted text is the edited text, then " >> ", then the subtext;
                        	// for example, "Nice" and "beach" give "Nice >> beach". The access
                        	// token is read when the button is clicked, after the save above.
                        	mSinaApiService.upload2(Preferences.getInstance(EventActivity.this).getSinaAccessToken(), 
                        			et.getText() + " >> " + share_photo_subtext, null, null, share_photo_url, share_photo_shareUrl);
                        }
                    }).setNegativeButton(R.string.disagree_share_sina, null)
                    .create().show();
                }
                break;
			}
		} 
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if (intent.getBooleanExtra("pop_all", false)) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			int size = fragmentManager.getBackStackEntryCount();
			// Popping entry 0 inclusively removes every back-stack entry; with an empty stack,
			// nothing is popped.
			if (size > 0) {
				fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		Log.d("push", "call event on resume");
		super.onResume();
		AppContext.setContext(this);
		MobclickAgent.onResume(this);
		IntentFilter bubbleFilter = new IntentFilter("com.zallarel.tiantian.bubble");
		// This is registered on each resume and paired with the unregister in onPause, so bubble
		// updates reach this screen only while it is in the foreground.
		BroadcastUtils.registerOwnReceiver(this, mBubblePopupReceiver, bubbleFilter);
		TTApplication application = (TTApplication) getApplication();
		application.revealBubble();
		
		Preferences prefs = Preferences.getInstance(this);
		
		// The checks are ordered, so at most one guide bubble shows per resume: photo first, then
		// nearby, then event, each once the preferences record the earlier one as shown.
		if (!prefs.isPhotoGuideBubbleShowed(this)) {
			TTUtils.showGuideBubble(this, TTUtils.BubbleType.PhotoBubble);
		} else if (!prefs.isNearbyGuideBubbleShowed(this)) {
			TTUtils.showGuideBubble(this, TTUtils.BubbleType.NearbyBubble);
		} else if (!prefs.isEventGuideBubbleShowed(this)) {
			TTUtils.showGuideBubble(this, TTUtils.BubbleType.EventBubble);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// This pairs with the registration in onResume.
		unregisterReceiver(mBubblePopupReceiver);
		TTApplication application = (TTApplication) getApplication();
		application.hideBubble();	
		TTUtils.dismissBubble();
	    
	}
	
}
