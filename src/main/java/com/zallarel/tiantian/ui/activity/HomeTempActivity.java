/*
 * Acts as a generic container that shows one detail fragment, chosen by the integer "inId" extra.
 * It copies the needed extras into that fragment's arguments and places it in
 * android.R.id.tabcontent of the activity_event_detail layout. Most cases use view ids from feed
 * rows as selectors. Any unmatched value, including the default 0 when the extra is missing,
 * leaves the container empty.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.local.LandmarkFragment;
import com.zallarel.tiantian.ui.local.ZoneDetailFragment;

public class HomeTempActivity extends AbsBaseFragmentActivity{
	
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);
		intent = getIntent();

		// Callers pass the id of the clicked view, or one of the other constants below, to pick
		// which fragment appears.
		int inId = intent.getIntExtra("inId", 0);

		switch (inId) {
		// Opens a user's details from the member_id and member_name extras.
		case R.id.row_feed_photo_profile_name:
			UserDetailsFragment userDetailsFragment = new UserDetailsFragment();
			Bundle bundle = new Bundle();
			bundle.putString("member_id", intent.getStringExtra("member_id"));
			bundle.putString("member_name", intent.getStringExtra("member_name"));
			userDetailsFragment.setArguments(bundle);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();

			// replace clears whatever is already in the container, so a fragment restored after
			// recreation is swapped for this new one.
			fragmentTransaction.replace(android.R.id.tabcontent,
					userDetailsFragment);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			fragmentTransaction.commit();
			break;
		// Builds the comment screen; show_keyboard falls back to false when the caller omits it.
		case R.id.row_feed_comment:

			CommentFragment commentFragment = new CommentFragment();
			Bundle commentBundle = new Bundle();
			commentBundle.putBoolean("show_keyboard",
					intent.getBooleanExtra("show_keyboard", false));
			commentBundle.putString("member_id",
					intent.getStringExtra("member_id"));
			commentBundle.putString("share_id",
					intent.getStringExtra("share_id"));
			commentBundle.putString("cate_name",
					intent.getStringExtra("cate_name"));
			commentFragment.setArguments(commentBundle);
			FragmentTransaction commentTransaction = getSupportFragmentManager()
					.beginTransaction();

			commentTransaction.replace(android.R.id.tabcontent, commentFragment);
			commentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			commentTransaction.commit();
			break;
		// The landmark fragment receives the caller's "locationBundle" unchanged, so its keys are
		// set by whoever started this activity.
		case R.id.row_feed_checkin_landmark:
			LandmarkFragment landmarkFragment = new LandmarkFragment();
			Bundle locationBundle = intent.getBundleExtra("locationBundle");
			landmarkFragment.setArguments(locationBundle);
			FragmentTransaction landmarkTransaction = getSupportFragmentManager()
					.beginTransaction();

			landmarkTransaction.replace(android.R.id.tabcontent, landmarkFragment);
			landmarkTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			landmarkTransaction.commit();
			break;
		// Lists the users who liked the share named by share_id.
		case R.id.row_feed_photo_textview_likes:
			UserListFragment userListFragment = new UserListFragment();
			Bundle likesBundle = new Bundle();
			likesBundle.putString("share_id", intent.getStringExtra("share_id"));
			userListFragment.setArguments(likesBundle);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			ft.replace(android.R.id.tabcontent, userListFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
			break;
		// Uses the same LandmarkFragment as above, but its arguments come from the "bundle" extra
		// and no open transition is set.
		case 1111:
			LandmarkFragment landMarkFragment = new LandmarkFragment();
			Bundle landmarkBundle = intent.getBundleExtra("bundle");
			landMarkFragment.setArguments(landmarkBundle);
			FragmentTransaction transaction1 = getSupportFragmentManager()
					.beginTransaction();

			transaction1.replace(android.R.id.tabcontent, landMarkFragment);
			transaction1.commit();
			break;
		// Zone detail also takes its arguments straight from the "bundle" extra, with no
		// transition.
		case 2222:
			ZoneDetailFragment zoneDetailFragment = new ZoneDetailFragment();
			Bundle zoneBundle = intent.getBundleExtra("bundle");
			zoneDetailFragment.setArguments(zoneBundle);
			FragmentTransaction transaction2 = getSupportFragmentManager()
					.beginTransaction();

			transaction2.replace(android.R.id.tabcontent, zoneDetailFragment);
			transaction2.commit();
			break;
		default:
			break;
		}
		
		
		
	}

}
