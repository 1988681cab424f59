/*
 * Supplies one SingleFeedFragment per id in the array handed over by the gallery host. Each
 * fragment gets the id as "share_id", the gallery feed type, and "show_come_across" = 1 only when
 * mComeAcross is true. The page count is the array length.
 */
package com.zallarel.tiantian.ui.gallery;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.zallarel.tiantian.ui.activity.SingleFeedFragment;

public class FragmentTabAdapter extends FragmentPagerAdapter {
	private String[] mFeedList;
	private String mEntryFeed;
	private Context mCtx;
	/**
	 * Read each time getItem runs, so it must be set before the pager asks for pages.
	 */
	public boolean mComeAcross;

	public FragmentTabAdapter(FragmentActivity activity,
			String entryFeed, String[] feedList) {
		// Pages belong to the host activity's support fragment manager.
		super(activity.getSupportFragmentManager());

		mCtx = activity;
		mEntryFeed = entryFeed;
		mFeedList = feedList;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built per call, and all of its state travels in the argument bundle.
		SingleFeedFragment showFragment = new SingleFeedFragment();
		Bundle b = new Bundle();
		
		b.putString("share_id", mFeedList[position]);
		b.putInt("feed_type", SingleFeedFragment.FEED_TYPE_GALLERY);
		
		if(mComeAcross){
			b.putInt("show_come_across", 1);
		}
		
		showFragment.setArguments(b);
		
		return showFragment;
	}

	@Override
	public int getCount() {
		return mFeedList.length;
	}
}
