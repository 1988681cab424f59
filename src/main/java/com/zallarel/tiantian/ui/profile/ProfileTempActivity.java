/*
 * Hosts one profile-related page, chosen by the launching intent: onCreate switches on the int
 * extra inId. Each fragment case copies the string extras its page needs, such as member_id, into
 * a new Bundle and sets it as the fragment's arguments. It then commits a transaction that
 * replaces the android.R.id.tabcontent container with that fragment. The avatar case starts the
 * avatar change instead of showing a fragment. The launching intent is the only state, and it is
 * read once during creation.
 */
package com.zallarel.tiantian.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.activity.AddFriendsFragment;
import com.zallarel.tiantian.ui.activity.FollowersListFragment;
import com.zallarel.tiantian.ui.activity.FollowingListFragment;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.utils.TTUtils;

public class ProfileTempActivity extends AbsBaseFragmentActivity {
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Inflates activity_event, which must contain the android.R.id.tabcontent container that
		// every fragment case below replaces into.
		setContentView(R.layout.activity_event);
		
		// Each case copies only the string extras its fragment needs into a fresh Bundle.
		// getStringExtra yields null for a key the caller did not set, and that null is stored in
		// the Bundle as-is.
		intent = getIntent();
		// The id of the view that launched this activity selects the page to show
		int inId = intent.getIntExtra("inId", 0);
		
		// An id that matches no case leaves the container empty. No case adds its transaction to
		// the back stack, so pressing Back finishes the activity rather than returning to an
		// earlier fragment.
		switch(inId) {
		case R.id.row_profile_header_edit_profile:
			EditProfileFragment editProfileFragment = new EditProfileFragment();
			FragmentManager editProfileFragmentManager = getSupportFragmentManager();
			FragmentTransaction editProfileFragmentTransactionB = editProfileFragmentManager.beginTransaction();
			
			// The edit page is the only one that also receives the avatar value alongside
			// member_id.
			Bundle bDay = new Bundle();
			bDay.putString("member_id", intent.getStringExtra("member_id"));
			bDay.putString("avatar", intent.getStringExtra("avatar"));
			editProfileFragment.setArguments(bDay);
			
			editProfileFragmentTransactionB.replace(android.R.id.tabcontent, editProfileFragment);
			editProfileFragmentTransactionB.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			editProfileFragmentTransactionB.commit();
			break;
		case R.id.row_profile_header_imageview:
			// This is the only case that shows no fragment; the avatar change is handed to TTUtils
			// with this activity as the context.
			TTUtils.startChangeAvatar(this);
			break;
		case R.id.layout_button_group_view_switcher_button_tagged:
			LikedPhotosFragment  likedPhotosFragment = new LikedPhotosFragment();
			Bundle likedPhotosArgs = new Bundle();
			likedPhotosArgs.putString("member_id", intent.getStringExtra("member_id"));
			likedPhotosFragment.setArguments(likedPhotosArgs);
			
			FragmentManager likedPhotosFragmentManager = getSupportFragmentManager();
			FragmentTransaction likedPhotosFragmentTransaction = likedPhotosFragmentManager.beginTransaction();
			likedPhotosFragmentTransaction.replace(android.R.id.tabcontent, likedPhotosFragment);
			likedPhotosFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			likedPhotosFragmentTransaction.commit();
			break;
		case R.id.layout_button_group_view_switcher_button_favorte:
			FavoredPhotosFragment favoredPhotosFragment = new FavoredPhotosFragment();
			FragmentManager favoredPhotosFragmentManager = getSupportFragmentManager();
			FragmentTransaction favoredPhotosFragmentTransaction = favoredPhotosFragmentManager.beginTransaction();
			Bundle favoredPhotosArgs = new Bundle();
			favoredPhotosArgs.putString("member_id", intent.getStringExtra("member_id"));
			favoredPhotosFragment.setArguments(favoredPhotosArgs);
			favoredPhotosFragmentTransaction.replace(android.R.id.tabcontent, favoredPhotosFragment);
			favoredPhotosFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			favoredPhotosFragmentTransaction.commit();
			break;
		// The two list cases switch with TRANSIT_NONE instead of the open transition used by most
		// other cases, and they carry member_name and followers_count along with member_id.
		case R.id.row_profile_header_container_followers:
			FollowersListFragment followersListFragment = new FollowersListFragment();
			Bundle followersArgs = new Bundle();
			followersArgs.putString("member_id", intent.getStringExtra("member_id"));
			followersArgs.putString("member_name", intent.getStringExtra("member_name"));
			followersArgs.putString("followers_count", intent.getStringExtra("followers_count"));
			followersListFragment.setArguments(followersArgs);
			
			FragmentManager followsListFragmentManager = getSupportFragmentManager();
			FragmentTransaction followsListFragmentTransaction = followsListFragmentManager.beginTransaction();
			followsListFragmentTransaction.replace(android.R.id.tabcontent, followersListFragment);
			followsListFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			followsListFragmentTransaction.commit();
			break;
		case R.id.row_profile_header_container_following:
			FollowingListFragment followingListFragment = new FollowingListFragment();
			
			Bundle followingsArgs = new Bundle();
			followingsArgs.putString("member_id", intent.getStringExtra("member_id"));
			followingsArgs.putString("member_name", intent.getStringExtra("member_name"));
			// Copies the same three keys as the followers case, followers_count included.
			followingsArgs.putString("followers_count", intent.getStringExtra("followers_count"));
			followingListFragment.setArguments(followingsArgs);
			
			FragmentManager followingsListFragmentManager = getSupportFragmentManager();
			FragmentTransaction followingsListFragmentTransaction = followingsListFragmentManager.beginTransaction();
			followingsListFragmentTransaction.replace(android.R.id.tabcontent, followingListFragment);
			followingsListFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			followingsListFragmentTransaction.commit();
			break;
		case R.id.row_profile_header_layout_my_news:
			MyNewsFragment myNewsFragment = new MyNewsFragment();

			Bundle b = new Bundle();
			b.putString("member_id", intent.getStringExtra("member_id"));
			// news_type is passed through unchanged, so the caller's value reaches the fragment
			// exactly as it was put on the intent.
			b.putString("news_type", intent.getStringExtra("news_type"));
			myNewsFragment.setArguments(b);
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(android.R.id.tabcontent, myNewsFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
			break;
		// Unlike the other fragment cases, no transition is set on this transaction.
		case R.id.row_profile_header_textview_follow:
			MyEffectFragment myEffectFragment = new MyEffectFragment();
			
			Bundle effectBundle = new Bundle();
			effectBundle.putString("member_id", intent.getStringExtra("member_id"));
			myEffectFragment.setArguments(effectBundle);
			
			FragmentManager myEffectFragmentManager = getSupportFragmentManager();
			FragmentTransaction myEffectFragmentTransaction = myEffectFragmentManager.beginTransaction();
			myEffectFragmentTransaction.replace(android.R.id.tabcontent, myEffectFragment);
			myEffectFragmentTransaction.commit();
			break;
		case R.id.iv_button_follow:
			// The add-friends and settings pages are created without any arguments, so no intent
			// extras reach them.
			AddFriendsFragment addFriendsFragment = new AddFriendsFragment();
			
			FragmentManager fmF = getSupportFragmentManager();
			FragmentTransaction ftF = fmF.beginTransaction();
			ftF.replace(android.R.id.tabcontent, addFriendsFragment);
			ftF.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ftF.commit();
			break;
		case R.id.iv_button_setting:
			SettingsFragment settingsFragment = new SettingsFragment();

			FragmentManager fmS = getSupportFragmentManager();
			FragmentTransaction ftS = fmS.beginTransaction();
			ftS.replace(android.R.id.tabcontent, settingsFragment);
			ftS.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ftS.commit();
			break;
		case R.id.row_profile_header_textview_reputation_group:
			MyReputationFragment myReputationFragment = new MyReputationFragment();
			
			Bundle reputationBundle = new Bundle();
			reputationBundle.putString("member_id", intent.getStringExtra("member_id"));
			reputationBundle.putString("reputation", intent.getStringExtra("reputation"));
			reputationBundle.putString("reputation_description", intent.getStringExtra("reputation_description"));
			myReputationFragment.setArguments(reputationBundle);

			FragmentManager fmR = getSupportFragmentManager();
			FragmentTransaction ftR = fmR.beginTransaction();
			ftR.replace(android.R.id.tabcontent, myReputationFragment);
			ftR.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ftR.commit();
			break;
		case R.id.row_profile_header_textview_coin:
			// For example, launched with inId set to row_profile_header_textview_coin and extras
			// member_id, coin and coin_description, MyCoinFragment gets exactly those three
			// strings; any other extras on the intent are dropped.
			MyCoinFragment myCoinFragment = new MyCoinFragment();
			
			Bundle myCoinbundle = new Bundle();
			myCoinbundle.putString("member_id", intent.getStringExtra("member_id"));
			myCoinbundle.putString("coin", intent.getStringExtra("coin"));
			myCoinbundle.putString("coin_description", intent.getStringExtra("coin_description"));
			myCoinFragment.setArguments(myCoinbundle);

			FragmentManager fmM = getSupportFragmentManager();
			FragmentTransaction ftM = fmM.beginTransaction();
			ftM.replace(android.R.id.tabcontent, myCoinFragment);
			ftM.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ftM.commit();
			break;
		case R.id.row_profile_header_layout_pocket:
			MyPocketFragment myPocketFragment = new MyPocketFragment();

			Bundle pocketBundle = new Bundle();
			pocketBundle.putString("member_id", intent.getStringExtra("member_id"));
			pocketBundle.putString("money", intent.getStringExtra("money"));
			myPocketFragment.setArguments(pocketBundle);

			FragmentManager myPocketFragmentManager = getSupportFragmentManager();
			FragmentTransaction ftMp = myPocketFragmentManager.beginTransaction();
			ftMp.replace(android.R.id.tabcontent, myPocketFragment);
			ftMp.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ftMp.commit();
			break;
		}
	}

	/**
	 * The launching intent, assigned once at the start of onCreate and only read there.
	 */
	private Intent intent;

}
