/*
 * Shows a swipeable pager of feed pages taken from the launching intent: a starting id, an array
 * of ids, and an optional come-across marker. onCreate builds a FragmentTabAdapter over the array
 * and finds the index of the starting id. It then attaches the adapter and jumps to that index
 * after a 50 ms delay. The action bar title reads "photo (n/total)" and is rewritten on every page
 * selection, and the back button finishes the activity.
 */
package com.zallarel.tiantian.ui.gallery;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;

public class FeedGalleryHostActivity extends AbsBaseFragmentActivity implements ViewPager.OnPageChangeListener{
	/**
	 * Extra keys shared with callers such as HotAdapter and HotFragment, which fill them before
	 * starting this activity.
	 */
	public static final String KEY_FEED =  "EXTRA_FEED";
	public static final String KEY_FEED_LIST =  "EXTRA_FEED_LIST";
	public static final String KEY_COME_ACROSS =  "EXTRA_COME_ACROSS";
	
	private String[] feedList = null;
	private ViewPager mPager;
	
	FragmentTabAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String feedId = (String) getIntent().getExtras().get(KEY_FEED);
		// The id array is required: the adapter, the title and onPageSelected all read
		// feedList.length.
		feedList = (String[]) getIntent().getExtras().get(KEY_FEED_LIST);
		// Only whether this extra is present matters; its value is never read.
		Object comeAcross = getIntent().getExtras().get(KEY_COME_ACROSS);

		setContentView(R.layout.gallery_container);

		mPager = (ViewPager) findViewById(R.id.pager);
		adapter = new FragmentTabAdapter(this, feedId, feedList);
		
		if(comeAcross!=null){
			// Set before the adapter is attached, so every fragment built by getItem sees the
			// final flag.
			adapter.mComeAcross = true;
		}else{
			adapter.mComeAcross = false;
		}
		
		mPager.setOnPageChangeListener(this);
		// Keeps one page on each side of the current one alive.
		mPager.setOffscreenPageLimit(1); 

		// Index of the starting id in the array, or 0 when it is absent, so the gallery then opens
		// on the first page.
		final int pos  = findSharePosition(feedId, feedList);
		
		mPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages left of centre (negative position) or fully off to the right stay opaque.
                // A page entering from the right fades in, with alpha 1 - position: at 0.25 alpha
                // is 0.75, and at 0 it is fully opaque.
                if (position < 0 || position >= 1) {
                    page.setAlpha(1);
                } else {
                    page.setAlpha(Math.max(0, 1 - position));
                }
            }
        });
		
		findViewById(R.id.gallery_action_bar_button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((TextView) findViewById(R.id.gallery_action_bar_textview_title)).setText(
				getString(R.string.photo) + "(" + (pos+1) + "/" + feedList.length + ")");
		
		// The adapter is attached and the page selected only after this 50 ms post on the base
		// activity's handler. The title set just above already uses pos, so a start index of 2 in
		// five ids reads "(3/5)" before the pager has any pages.
		getHandler().postDelayed(new Runnable(){
			@Override
			public void run() {
				mPager.setAdapter(adapter);
				mPager.setCurrentItem(pos);
			}
			
		}, 50);
	}
	
	/**
	 * Linear search that returns the first matching index. A null shareId throws
	 * NullPointerException on equals.
	 */
	private int findSharePosition(String shareId, String[] shareIdList) {
		for (int i = 0; i < shareIdList.length; i++) {
			if (shareId.equals(shareIdList[i])) {
				return i;
			}
		}
		
		return 0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	/**
	 * page_num is zero-based, so the title shows page_num + 1 over the array length.
	 */
	@Override
	public void onPageSelected(int page_num) {
		((TextView) findViewById(R.id.gallery_action_bar_textview_title)).setText(
				getString(R.string.photo) + "(" + (page_num+1) + "/" + feedList.length + ")");
	}
}
