/*
 * Reads a start position and one photo list from the intent, then builds the matching pager
 * adapter. It jumps to the start page and keeps the action bar title as "照片(n/total)" while the
 * user swipes. Only one of the two list fields is set, so at most one of each pair of title
 * branches runs. Both adapters read the activity's list fields directly and build one new detail
 * fragment per item.
 */
package com.zallarel.tiantian.newui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseFragmentActivity;
import com.zallarel.tiantian.newui.fragment.PhotoDetailFragment;
import com.zallarel.tiantian.newui.fragment.SinglePhotoDetailFragment;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.adapter.CommonPagerAdapter;

import java.util.List;

import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.beans.PlaceTagPhoto;

/**
 * Pages through photos full screen. EXTRA_IS_ALL picks whether EXTRA_PHOTO_LIST holds PhotoInfo or
 * PlaceTagPhoto items, and which adapter is used.
 */
public class NewPhotoPagerActivity extends BaseFragmentActivity {

	public static final String EXTRA_PHOTO_LIST = "photo_list";
	public static final String EXTRA_START_POSITION = "start_position";
	private int mStartPosition;
	private PhotoPagerAdapter mAdapter;
	private SinglePhotoPagerAdapter mSingleAdapter;
	private ViewPager mViewPager;
	private List<PhotoInfo> mPhotoList;
	private List<PlaceTagPhoto> mPlaceTagPhotoList;
	private CommonPagerAdapter mCommonPagerAdapter;
	private CommonActionBar mActionBar;
	public static final String EXTRA_IS_ALL = "is_all";
	private boolean isAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_pager);

		getIntentExtras();
		initViews();
	}

	private void getIntentExtras() {
		// The position is zero-based and the title adds 1: position 2 of 5 shows 照片(3/5).
		mStartPosition = getIntent().getIntExtra(EXTRA_START_POSITION, 0);
		// Defaults to true, so callers passing PlaceTagPhoto items must set EXTRA_IS_ALL to false.
		isAll = getIntent().getBooleanExtra(EXTRA_IS_ALL,true);
		// The element type is not checked by these casts; a wrong EXTRA_IS_ALL would fail only
		// when getItem passes an item to setData.
		if(isAll)
			mPhotoList = (List<PhotoInfo>) getIntent().getSerializableExtra(
					EXTRA_PHOTO_LIST);
		else
			mPlaceTagPhotoList = (List<PlaceTagPhoto>) getIntent().getSerializableExtra(
					EXTRA_PHOTO_LIST);
		// Only mPhotoList is logged, so this prints null when PlaceTagPhoto items were passed.
		LoggerUtil.i(TAG, "getIntentExtras mPhotoList:" + mPhotoList);
	}

	private void initViews() {
		mActionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		// The title stays unset when no list was passed, but the adapters call size() on the list,
		// so a list is required.
		if (mPhotoList != null) {
			mActionBar.setTitle("照片(" + (mStartPosition + 1) + "/"
					+ mPhotoList.size() + ")");
			mActionBar.setCommonActionBarTextSizeM();
		}
		if(mPlaceTagPhotoList != null) {
			mActionBar.setTitle("照片(" + (mStartPosition + 1) + "/"
					+ mPlaceTagPhotoList.size() + ")");
			mActionBar.setCommonActionBarTextSizeM();
		}

		mViewPager = (ViewPager) findViewById(R.id.vp_photos);
		
		if(isAll) {
			mAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mAdapter);
		} else {
			mSingleAdapter = new SinglePhotoPagerAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mSingleAdapter);
		}
		// Set after the adapter so the target page exists; ViewPager clamps an index past the end
		// to the last page.
		mViewPager.setCurrentItem(mStartPosition);
		// Registered after the jump, so the starting title comes from the code above, not from
		// this listener.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mPhotoList != null) {
					mActionBar.setTitle("照片(" + (position + 1) + "/"
							+ mPhotoList.size() + ")");
				}
				if(mPlaceTagPhotoList != null) {
					mActionBar.setTitle("照片(" + (position + 1) + "/"
							+ mPlaceTagPhotoList.size() + ")");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem runs
	 * only for a position with no fragment yet.
	 */
	class PhotoPagerAdapter extends FragmentPagerAdapter {

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mPhotoList.size();
		}

		@Override
		public Fragment getItem(int position) {
			PhotoDetailFragment fragment = new PhotoDetailFragment();
			fragment.setData(mPhotoList.get(position));
			return fragment;
		}
	}
	
	class SinglePhotoPagerAdapter extends FragmentPagerAdapter {

		public SinglePhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mPlaceTagPhotoList.size();
		}

		@Override
		public Fragment getItem(int position) {
			SinglePhotoDetailFragment fragment  = new SinglePhotoDetailFragment();
			fragment.setData(mPlaceTagPhotoList.get(position));
			return fragment;
		}
	}

}
