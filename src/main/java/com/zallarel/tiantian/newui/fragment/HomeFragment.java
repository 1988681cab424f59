/*
 * Builds the home screen. Four child fragments sit in a ViewPager, and four tab buttons plus a
 * NavBar indicator are kept in step with it by the page-change listener. Tapping the tab of the
 * page already shown scrolls that page's list to the top. setBanner puts a BannerView above the
 * pages and starts a countdown that removes it, and tapping the banner removes it at once. The
 * countdown is cancelled in onDestroy. FixedDurationScroller makes every scroll last
 * scrollDuration ms.
 */
package com.zallarel.tiantian.newui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.fragment.homepage.NewActiveFragment;
import com.zallarel.tiantian.views.NavBar;
import com.zallarel.tiantian.views.advertisement.BannerView;

import java.util.ArrayList;
import java.util.List;

import com.zallarel.tiantian.http.beans.advertisement.AdvertisementBanner;

public class HomeFragment extends Fragment implements View.OnClickListener,BannerView.ClickCallBack {

	private View view;
	private  NavBar mNavBar;
	private ViewPager mViewPager;
	/**
	 * Index of the page current when a tab is tapped. It is set only in onClick.
	 */
	private int currentPage = 0;
	private Button btnHome;
	private Button btnFeed;
	private Button btnNews;
	private Button btnGuangGuang;
	private List<Fragment> fragmentList;
	private List<Button> tabs;
	private Fragment headlinesFragment;
	private NewAttentionFragment attentionFragment;
	private Fragment activeFragment;
	private GuangGuangFragment ggFragment;
	private LinearLayout bannerLinearLayout = null;
	/**
	 * Replaced by a new BannerView on each setBanner call.
	 */
	BannerView banner;
	/**
	 * At most one countdown is live at a time; setBanner cancels the previous one before it starts
	 * another.
	 */
	private BannerCountDownTimer timer;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params from a container are not applied to the root
		// view.
		view = inflater.inflate(R.layout.fragment_home, null);
		initView();
		return view;
	}

	private void initView() {
		mViewPager = (ViewPager) view.findViewById(R.id.fragment_home_pager);
		mNavBar = (NavBar) view.findViewById(R.id.fragment_home_navbar);
		bannerLinearLayout = (LinearLayout)view.findViewById(R.id.bannerlayout);
		tabs = new ArrayList<Button>();
		btnHome = (Button)view.findViewById(R.id.btn_home);
		btnFeed = (Button)view.findViewById(R.id.btn_feed);
		btnNews = (Button)view.findViewById(R.id.btn_news);
		btnGuangGuang = (Button)view.findViewById(R.id.btn_guangguang);
		btnHome.setOnClickListener(this);
		btnFeed.setOnClickListener(this);
		btnNews.setOnClickListener(this);
		btnGuangGuang.setOnClickListener(this);

		// The order of buttons in tabs must match the page order in fragmentList, because
		// updateTitleBar colours tabs.get(i) for page i.
		tabs.add(btnHome);
		tabs.add(btnFeed);
		tabs.add(btnNews);
		tabs.add(btnGuangGuang);

		fragmentList = new ArrayList<Fragment>();

		headlinesFragment = new NewHeadlinesFragment();
		attentionFragment = new NewAttentionFragment();
		activeFragment = new NewActiveFragment();
		ggFragment = new GuangGuangFragment();
		fragmentList.add(headlinesFragment);
		fragmentList.add(attentionFragment);
		fragmentList.add(activeFragment);
		fragmentList.add(ggFragment);
		mViewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(),
				fragmentList));

		// With four pages, a limit of 3 keeps every page alive, so switching tabs does not
		// recreate fragments or refetch their lists.
		mViewPager.setOffscreenPageLimit(3);
		mNavBar.setCount(4);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				updateTitleBar(index);
			}
			@Override
			public void onPageScrolled(int index, float offsetPercent,
					int offsetPixel) {
				// Forwards the scroll offset so the NavBar indicator follows the finger between
				// tabs.
				mNavBar.onPageScrolled(index, offsetPercent, offsetPixel);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}


	/**
	 * Serves the pages from the list it is given. getCount reports the fixed PAGE_COUNT, so the
	 * list must hold at least four fragments, or getItem fails on an index past its end.
	 */
	class HomePagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;
		private static final int PAGE_COUNT = 4;

		public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}
	}

	/**
	 * Called from outside with banner data. It does nothing until onCreateView has found
	 * bannerLinearLayout.
	 */
	public void setBanner(final AdvertisementBanner result) {
		if(bannerLinearLayout != null){
			// The old countdown is cancelled first so that its onFinish cannot remove the banner
			// that is about to be added.
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			// The banner's display time is its duration in seconds, with a floor of 5. For
			// example, duration 0, 3 or -1 gives 5000 ms, and duration 8 gives 8000 ms.
			if(result.getDuration() != 0){
				if(result.getDuration() <= 5){
					timer = new BannerCountDownTimer(5000,1000);
				}else{
					timer = new BannerCountDownTimer(result.getDuration()*1000,1000);
				}
				timer.start();
			}else{
				timer = new BannerCountDownTimer(5000,1000);
				timer.start();
			}
			// Clears any earlier banner so only one is shown.
			bannerLinearLayout.removeAllViews();
			banner = new BannerView(getActivity());
			banner.setmOnClickCallBack(this);
			banner.setBannerView(result);
			bannerLinearLayout.addView(banner);
		}
	}

	/**
	 * 描述：切换到关注页并刷新列表
	 */
	public void setAttentionFragmentChecked(){
		if(mViewPager != null){
			// Switching to page 1 fires onPageSelected, which updates the tab colours and NavBar.
			mViewPager.setCurrentItem(1);
			if(attentionFragment != null){
				attentionFragment.refreshList();
			}
		}
	}


	/**
	 * Colours the tab at index as selected and every other tab as normal, then moves the NavBar to
	 * the same position.
	 */
	private void updateTitleBar(int index){
		if(tabs != null){
			for (int i = 0; i < tabs.size(); i++) {
				if (i == index) {
					tabs.get(i).setTextColor(getResources().getColor(R.color.btn_nav_selected));
				}else{
					tabs.get(i).setTextColor(getResources().getColor(R.color.btn_nav));
				}
			}
		}
		mNavBar.setPosition(index);
	}


	@Override
	public void onClick(View v) {
		// The page is read before switching, so the check below can tell whether the tapped tab
		// was already showing. For example, on page 2 a tap on btn_news finds currentPage 2 and
		// scrolls that list to the top; from page 0 it only switches.
		currentPage = mViewPager.getCurrentItem();
		switch (v.getId()) {
		case R.id.btn_home:
			mViewPager.setCurrentItem(0);
			// The size and instanceof checks guard the cast and index against a list that differs
			// from the one built in initView.
			if(currentPage == 0 && fragmentList != null && fragmentList.size() == 4 && (fragmentList.get(0) instanceof NewHeadlinesFragment)){
				((NewHeadlinesFragment)fragmentList.get(0)).setListViewToTop();
			}
			currentPage = 0;
			break;
		case R.id.btn_feed:
			mViewPager.setCurrentItem(1);
			if(currentPage == 1 && fragmentList != null && fragmentList.size() == 4 && (fragmentList.get(1) instanceof NewAttentionFragment)){
				((NewAttentionFragment)fragmentList.get(1)).setListViewToTop();
			}
			currentPage = 1;
			break;
		case R.id.btn_news:
			mViewPager.setCurrentItem(2);
			if(currentPage == 2 && fragmentList != null && fragmentList.size() == 4 && (fragmentList.get(2) instanceof NewActiveFragment)){
				((NewActiveFragment)fragmentList.get(2)).setListViewToTop();
			}
			currentPage = 2;
			break;
		case R.id.btn_guangguang:
			mViewPager.setCurrentItem(3);
			if(currentPage == 3 && fragmentList != null && fragmentList.size() == 4 && (fragmentList.get(3) instanceof GuangGuangFragment)){
				((GuangGuangFragment)fragmentList.get(3)).setListViewToTop();
			}
			currentPage = 3;
			break;
		default:
			break;
		}
	}

	
	/**
	 * Its only job is its finish: when the countdown ends, the banner is removed. The 1-second
	 * ticks do nothing.
	 */
	class BannerCountDownTimer extends CountDownTimer{

		public BannerCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			if(bannerLinearLayout != null){
				bannerLinearLayout.removeAllViews();
			}
		}
	}
	

	/**
	 * Both startScroll overloads pass scrollDuration instead of the requested duration, so every
	 * scroll takes 300 ms.
	 */
	public class FixedDurationScroller extends Scroller {

		// 更改这个值来改变滚动的速度

		private int scrollDuration = 300;

		public FixedDurationScroller(Context context) {

			super(context);

		}

		public FixedDurationScroller(Context context, Interpolator interpolator,

				boolean flywheel) {

			super(context, interpolator, flywheel);

		}

		public FixedDurationScroller(Context context, Interpolator interpolator) {

			super(context, interpolator);

		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,

				int duration) {

			super.startScroll(startX, startY, dx, dy, scrollDuration);

		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {

			super.startScroll(startX, startY, dx, dy, scrollDuration);

		}

	}

	@Override
	public void onclickCallBack() {
		if(bannerLinearLayout != null){
			bannerLinearLayout.removeAllViews();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops onFinish from touching the layout after the fragment is gone.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

}
