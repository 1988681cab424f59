/*
 * Hosts a three-page pager of a member's news with a row of tab titles and a sliding underline
 * that follows the selected page. onCreate picks the starting page from the news_type JSON.
 * onCreateView wires the tabs, adapter and pager, then polls until the underline has a measured
 * height. Page changes flow through FragmentAdapter.onPageSelected to the title styling and, once
 * windowComplete is set, to the underline animation, which reads the sizes cached by initViewPara
 * and starts each slide from previousX, where the last one ended.
 */
package com.zallarel.tiantian.ui.profile;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import android.support.v4.app.FragmentPagerAdapter;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.EventViewPager;

import org.json.JSONObject;

public class BaseNewsFragment extends Fragment implements View.OnClickListener{

	protected EventViewPager mPager;
	protected FragmentAdapter mAdapter;
	protected TextView title1;
	protected TextView title2;
	protected TextView title3;
	protected TextView title4;
	protected TextView titleSplitText;
    protected View titleLayout1;
	protected ImageView titlebg1;
	private float previousX = 0;
	protected int currentPosition = 0;
	protected LinearLayout layout1;
	protected LinearLayout layout2;
	protected LinearLayout layout3;
	protected LinearLayout layout4;
	protected LinearLayout searchLayout;
	protected LinearLayout titleDownloadLayout;
	protected View noNetLayout;
	protected TextView titleText;
	protected FrameLayout tipFl;
	protected HorizontalScrollView horizontalScrollView;
	protected TextView mPoint;

	private boolean mNetOKState = true;

	private String mMemberId;

	private ImageView backButton;
	/**
	 * Page shown first; 1 unless onCreate picks another from news_type.
	 */
	private int currentItem = 1;

	private LinearLayout backLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("news", "on create view p");
		View rootView = inflater.inflate(R.layout.fragment_pager, null);

		tipFl = (FrameLayout) rootView.findViewById(R.id.tip_fl);

		layout1 = (LinearLayout) rootView.findViewById(R.id.page_layout1);
		layout2 = (LinearLayout) rootView.findViewById(R.id.page_layout2);
		layout3 = (LinearLayout) rootView.findViewById(R.id.page_layout3);
		title1 = (TextView) rootView.findViewById(R.id.title_1);
		title2 = (TextView) rootView.findViewById(R.id.title_2);
		title3 = (TextView) rootView.findViewById(R.id.title_3);
		title4 = (TextView) rootView.findViewById(R.id.title_4);
		titlebg1 = (ImageView) rootView.findViewById(R.id.title_bg_1);
		titleText = (TextView) rootView.findViewById(R.id.action_bar_textview_title);
		titleText.setText(R.string.my_news);
		backButton = (ImageView) rootView.findViewById(R.id.action_bar_button_back);
		backButton.setOnClickListener(this);
		initView();
		layout1.setOnClickListener(viewPagerOnClickListener);
		layout2.setOnClickListener(viewPagerOnClickListener);
		layout3.setOnClickListener(viewPagerOnClickListener);

		// Child fragment manager, so the pages belong to this fragment rather than to the
		// activity.
		mAdapter = new FragmentAdapter(getChildFragmentManager());
		mPager = (EventViewPager) rootView.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// The adapter also listens for page changes, so a selection updates the titles and the
		// underline.
		mPager.setOnPageChangeListener(mAdapter);
		// A limit of 5 exceeds the two neighbours a three-page pager can have, so every page stays
		// created.
		mPager.setOffscreenPageLimit(5);
		mPager.setPageMargin((int)(getResources().getDimension(R.dimen.app_pager_margin)));
		mPager.setCurrentItem(currentItem);
		initSpliteView();
		initTitleText();
		// Starts polling for the underline's layout, since views have no size until the first
		// layout pass.
		handler.postDelayed(viewDataInit, WAIT_VIEW_DATA_INIT);
		return rootView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("news", "on create p");
        // Expects arguments carrying member_id and news_type.
        mMemberId = getArguments().getString("member_id");
        Log.d("push", "call oncreateView");
		
		String typeString = getArguments().getString("news_type");
		try {
			Log.d("push", "got check:" + typeString);
			JSONObject obj = new JSONObject(typeString);
			// Comments win when both keys are present: comments open page 1, likes open page 2,
			// and anything else keeps 1. A null or malformed news_type is logged and also keeps 1.
			if (obj.has("new_comments_count")) {
				currentItem = 1;
			} else if (obj.has("new_likes_count")) {
				currentItem = 2;
			}

		} catch (Exception e) {
			Log.d("push", e.toString());
		}
		
		
	}

	private void initViewPara() {
		// Caches the underline height, the y that puts it at the bottom of tipFl, the combined
		// width of the three tabs and the screen width, all read by initPageTitleSelect.
		height  = titlebg1.getHeight();
		y = tipFl.getHeight()-height;
		hsWidth = layout1.getWidth()+layout2.getWidth()+layout3.getWidth();
		Display display = getActivity().getWindowManager().getDefaultDisplay();  
		screenWidth = display.getWidth();
	
	}


	private final int WAIT_VIEW_DATA_INIT = 10;

	private Handler handler = new Handler();

	// Polls until the indicator has been laid out, then positions it.
	private Runnable viewDataInit = new Runnable() {
		@Override
		public void run() {
			height  = titlebg1.getHeight();
			// A zero height means layout has not run yet, so it tries again after
			// WAIT_VIEW_DATA_INIT, 10 ms.
			if (height!=0) {
				// Set before measuring, so that later page changes may also move the underline.
				windowComplete = true;
				initViewPara();
				tipChange(currentPosition);
			}else {
				handler.postDelayed(viewDataInit, WAIT_VIEW_DATA_INIT);
			}
		}
	};


	private void initView () {

	}
	private void initTitleText(){

	}

	/**
	 * A tap on tab n moves the pager to index n-1; the resulting onPageSelected then styles the
	 * titles and moves the underline.
	 */
	private View.OnClickListener viewPagerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.page_layout1:
				mPager.setCurrentItem(0);
				break;
			case R.id.page_layout2:
				mPager.setCurrentItem(1);
				break;
			case R.id.page_layout3:
				mPager.setCurrentItem(2);
				break;
			default:
				break;
			}
		}
	};





	private int getCountPage() {
		return 3;
	}

	private final class FragmentAdapter extends FragmentPagerAdapter implements
	ViewPager.OnPageChangeListener {
		
		
		/**
		 * Holds the fragment last returned for each position.
		 */
		SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
		
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
			Log.d("news", "create new adapter:" + fm);
		}
		@Override
		public int getCount() {
			Log.d("news", "call getcount:" + getCountPage());
			return getCountPage();
		}
		@Override
		public Fragment getItem(int position) {
			Log.d("news", "call get item:" + position);
			Fragment fragment = getFragmentInstance(position);
			registeredFragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// Recorded so onResume can reposition the underline for the current page.
			currentPosition = arg0;
			getItem(arg0);
			selectTitleBgAnimation(arg0);
			onPagerChange(arg0);

		}
	}

	/**
	 * Placeholder sizes; every path to initPageTitleSelect runs initViewPara first, so these are
	 * replaced before the underline moves.
	 */
	int y = 68;
	int height = 4;
	int screenWidth=480;
	int hsWidth=480;

	private void initPageTitleSelect(int arg0) {
		currentPosition = arg0;
		switch (arg0) {
		case 0:
			// Moves only horizontally (y to y) over 100 ms; setFillAfter keeps it at the end
			// position, and the underline is resized to the tab's width.
			TranslateAnimation slideToTab1 = new TranslateAnimation(previousX, layout1.getX(), y, y);
			slideToTab1.setFillAfter(true);
			slideToTab1.setDuration(100);
			titlebg1.setLayoutParams(new FrameLayout.LayoutParams(layout1.getWidth(), height));
			titlebg1.setAnimation(slideToTab1);
			previousX = layout1.getX();
			break;
		case 1:
			// For page 1 the underline sits 2 dp to the right of its tab.
			float currentX = layout2.getX()+TTUtils.dip2px(getActivity(), 2);
			TranslateAnimation slideToTab2 = new TranslateAnimation(
					previousX, currentX
					, y, y);
			slideToTab2.setFillAfter(true);
			slideToTab2.setDuration(100);
			titlebg1.setLayoutParams(new FrameLayout.LayoutParams(layout2.getWidth(), height));
			titlebg1.setAnimation(slideToTab2);
			previousX = currentX;
			break;
		case 2:
			 // When the tabs are wider than the screen, x is shifted back by the overflow: with
			 // screen 480, tabs 600 and layout3 at 400 it gives 400 + 480 - 600 = 280; otherwise
			 // it is the tab's x plus 2 dp.
			 currentX = layout3.getX()+screenWidth-hsWidth;
			if (hsWidth<screenWidth) {
				currentX = layout3.getX()+TTUtils.dip2px(getActivity(), 2);
			}
			TranslateAnimation slideToTab3 = new TranslateAnimation(previousX, currentX
					, y, y);
			slideToTab3.setFillAfter(true);
			slideToTab3.setDuration(100);
			titlebg1.setLayoutParams(new FrameLayout.LayoutParams(layout3.getWidth(), height));
			titlebg1.setAnimation(slideToTab3);
			previousX = currentX;
			break;
		default:
			break;
		}
	}
	private void selectTitleBgAnimation(int arg0) {

		
		// The chosen title gets the select colour and fake bold, and the other two the normal
		// colour and regular weight.
		TextPaint tp1=title1.getPaint();
		TextPaint tp2=title2.getPaint();
		TextPaint tp3=title3.getPaint();
	    tp1.setFakeBoldText(true); 
		switch (arg0) {
		case 0:
			
			title1.setTextColor(getResources().getColor(R.color.title_select_color));
			title2.setTextColor(getResources().getColor(R.color.title_color));
			title3.setTextColor(getResources().getColor(R.color.title_color));
			
			tp1.setFakeBoldText(true); 
			tp2.setFakeBoldText(false); 
			tp3.setFakeBoldText(false); 
			break;
		case 1:
			title2.setTextColor(getResources().getColor(R.color.title_select_color));
			title1.setTextColor(getResources().getColor(R.color.title_color));
			title3.setTextColor(getResources().getColor(R.color.title_color));

			tp1.setFakeBoldText(false); 
			tp2.setFakeBoldText(true); 
			tp3.setFakeBoldText(false); 
			break;
		case 2:
			title3.setTextColor(getResources().getColor(R.color.title_select_color));
			title2.setTextColor(getResources().getColor(R.color.title_color));
			title1.setTextColor(getResources().getColor(R.color.title_color));
			
			tp1.setFakeBoldText(false); 
			tp2.setFakeBoldText(false); 
			tp3.setFakeBoldText(true); 
			break;
		default:
			break;
		}
		

		// Before the first measurement only the titles change; the underline waits for
		// viewDataInit.
		if (windowComplete) {
			tipChange(arg0);
		}
	}
	public boolean windowComplete = false;

	private void tipChange(final int arg0) {
		// View.getX, used by initPageTitleSelect, exists only from API 11, so older devices hide
		// the underline instead.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
			initPageTitleSelect(arg0);
		}else {
			titlebg1.setVisibility(View.GONE);
		}
	}




	private Fragment getFragmentInstance (int position) {
		Bundle bundle = new Bundle();
		bundle.putString("member_id", mMemberId);
		return null;
	}
	protected void initCurrentPage() {
		mPager.setCurrentItem(0);

	}


	private void initSpliteView() {
		layout3.getVisibility();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
	}




	private void onPagerChange(int index) {
		Log.d("news", "on pager change:" + index);
		Log.d("news", "on pager change 2:" + index);
		switch (index) {
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-measures on return so the underline matches the current tab and screen sizes.
		if (windowComplete) {
			initViewPara();
			tipChange(currentPosition);
		}
	}
	@Override
	public void onDestroyView() {
		// Stops the layout polling so it does not run after the views are gone.
		handler.removeCallbacks(viewDataInit);
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.d("news", "onDestory frag p");
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.d("news", "onPause frag p");
	}


	
}
