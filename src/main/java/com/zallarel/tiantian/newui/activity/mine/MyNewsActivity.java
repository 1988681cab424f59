/*
 * Shows the user's news in three swipeable pages (comments, messages and likes) tied to a
 * three-tab switch bar, and places at most one advertisement banner above and one below them.
 * onCreate reads the intent, builds the pages and tabs, then draws banners from a cached
 * advertisement file. Tab changes move the pager and page swipes check the matching tab, so the
 * two stay in step. Flags m0, m1 and m2 in shared preferences put a red dot on tabs with unread
 * items, both on creation and on every resume. Banner start times persist in preferences so the
 * display interval holds across visits, and each banner's countdown timer clears it when it
 * expires.
 */
package com.zallarel.tiantian.newui.activity.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.advertisement.BannerView;
import com.zallarel.tiantian.views.mine.MyNewsView;
import com.zallarel.tiantian.widget.ViewPagerSwitchBar;
import com.zallarel.tiantian.widget.adapter.CommonPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.zallarel.tiantian.utils.time.TimeUtils;
import unnamed.FileUtil;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.SharedPrefsHelper;
import com.zallarel.tiantian.http.beans.advertisement.AdvertisementBanner;
import com.zallarel.tiantian.http.beans.advertisement.AdvertisementContent;
import com.zallarel.tiantian.http.beans.baidupush.TTMessage;

public class MyNewsActivity extends
		BaseActivity {

	public static final String KEY_MEMBER_ID = "member_id";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_NEWS_TYPE = "news_type";

	private ViewPager viewPager;
	List<View> pageViews = new ArrayList<View>();

	private CommonPagerAdapter pagerAdapter;

	private String memberId;
	private ViewPagerSwitchBar tabSwitchBar;
	/**
	 * Tab to open first, taken from the intent: 0, 1 or 2 pick the left, middle or right page, and
	 * any other value leaves the pager on its first page.
	 */
	private int newsType = 0;// 默认是0
	/**
	 * Set by tab clicks and by the initial newsType selection, not by swipes; clicking the tab
	 * equal to it scrolls that page's list to the top.
	 */
	private int currentTab = 0;

	private TTMessage message = null;

	private LinearLayout bannerLayoutUp;
	private LinearLayout bannerLayoutDown;
	private ArrayList<AdvertisementBanner> activeBanners = new ArrayList<AdvertisementBanner>(); // 所有激活的广告
	private ArrayList<AdvertisementBanner> topBannerAds = new ArrayList<AdvertisementBanner>(); // 顶部的广告
	private ArrayList<AdvertisementBanner> bottomBannerAds = new ArrayList<AdvertisementBanner>(); // 底部的广告
	/**
	 * Countdown timers that empty their banner slot when the display time runs out; onDestroy
	 * cancels both.
	 */
	private BannerUpTimer upBannerTimer;
	private BannerDownTimer downBannerTimer;
	private long upBannerStartTime = 0;// 上面的Banner的开始时间
	private long downBannerStartTime = 0;// 底部的Banner的开始时间
	/**
	 * In seconds: the checks multiply it by 1000 to compare it with millisecond timestamps.
	 */
	private long bannerTimeRate = 0;// 设置广告的时间间隔

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_news);
		// readIntent must run before initViews, which uses memberId and newsType, and loadBanners
		// needs the banner layouts that initViews looks up.
		readIntent();
		initViews();
		loadBanners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the red dot for each tab whose flag is true; a false flag does not clear an
		// icon already shown.
		if (SharedPrefsHelper.getInstance().getBoolean("m0", false)) {
			tabSwitchBar.setTabLeftDrawable(getResources().getDrawable(
					R.drawable.message_red));
		}
		if (SharedPrefsHelper.getInstance().getBoolean("m1", false)) {
			tabSwitchBar.setTabMidDrawable(getResources().getDrawable(
					R.drawable.message_red));
		}
		if (SharedPrefsHelper.getInstance().getBoolean("m2", false)) {
			tabSwitchBar.setTabRightDrawable(getResources().getDrawable(
					R.drawable.message_red));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish from later touching the layouts of a destroyed activity.
		if (upBannerTimer != null) {// 上方的广告
			upBannerTimer.cancel();
			upBannerTimer = null;
		}
		if (downBannerTimer != null) {// 下方的广告
			downBannerTimer.cancel();
			downBannerTimer = null;
		}
	}

	// 解析广告数据
	private void loadBanners() {
		// Reads the cached advertisement content; when this yields null the method draws no banner
		// at all.
		AdvertisementContent result = (AdvertisementContent) (FileUtil.readFile(mContext, "advertisement"));
		if (result != null) {
			bannerTimeRate = result.getBanner_time_rate();
			// Saved start times of the last shown top and bottom banners; a value of 0 is treated
			// below as never shown.
			upBannerStartTime = SharedPrefsHelper.getInstance().getLong(
					"bannerStartTimeUp");
			downBannerStartTime = SharedPrefsHelper.getInstance().getLong(
					"bannerStartTimeDown");
			// Keeps only banners whose start and end window contains the current time; the
			// formatted dates are computed only for the log.
			activeBanners.clear();
			for (AdvertisementBanner item : result.getAd_banner()) {// 获取当前有效的广告
				String startTime = TimeUtils.getDefaultFormatDate(item
						.getStart_time());
				LoggerUtil.d("Advertisementbanner", "startTime:" + startTime);
				String endTime = TimeUtils.getDefaultFormatDate(item
						.getEnd_time());
				LoggerUtil.d("Advertisementbanner", "endTime:" + endTime);

				boolean isIt = TimeUtils.isCurrentTimeBetweenTheTimeBucket(
						item.getStart_time(), item.getEnd_time());
				if (isIt)
					activeBanners.add(item);
			}
			topBannerAds.clear();
			bottomBannerAds.clear();
			// Position 2 goes to the top slot and 3 to the bottom; null items and any other
			// position are dropped.
			for (AdvertisementBanner item : activeBanners) {// 分类:上方广告,下方广告
				if (item == null)
					continue;
				switch (item.getPosition()) {
				case 2:// 上方的广告
					topBannerAds.add(item);
					break;
				case 3:// 下方的广告
					bottomBannerAds.add(item);
					break;
				default:
					break;
				}
			}
			if (topBannerAds.size() > 0) {// 从上方随机抽出一个广告
				int position = 0;
				if (topBannerAds.size() == 1)
					position = 0;
				else if (topBannerAds.size() > 1) {
					// With min 0 and max size, randomInRange returns 0..size-1. For 3 ads,
					// nextInt(3) gives 0, 1 or 2, so any ad can be picked.
					int result1 = randomInRange(0, topBannerAds.size());
					if (result1 >= 0 && result1 < topBannerAds.size())
						position = result1;
					else
						position = 0;
				}
				// A banner is drawn only when at least bannerTimeRate seconds have passed since
				// the last top banner started, or none ever has: with a rate of 60 and a last
				// start 30 s ago, 30000 < 60000, so nothing is added.
				long currentTime = System.currentTimeMillis();
				if ((currentTime - upBannerStartTime >= bannerTimeRate * 1000)
						|| upBannerStartTime == 0) {
					// The new start time is stored before the null checks below, so the interval
					// restarts even if no view gets added.
					upBannerStartTime = currentTime;
					SharedPrefsHelper.getInstance().putLong("bannerStartTimeUp",
							upBannerStartTime);
					final AdvertisementBanner resultItem = topBannerAds.get(position);
					if (resultItem != null && bannerLayoutUp != null) {
						// Cancels any earlier timer so only one countdown can clear this slot.
						if (upBannerTimer != null) {
							upBannerTimer.cancel();
							upBannerTimer = null;
						}
						// Duration is in seconds: 0 or anything up to 5 gives a 5000 ms timer,
						// while 8 gives 8000 ms; onTick is empty, so the 1000 ms tick has no
						// effect.
						if (resultItem.getDuration() != 0) {// 判断广告显示的时间
							if (resultItem.getDuration() <= 5)
								upBannerTimer = new BannerUpTimer(5000, 1000);// 显示时间不超过5s时按5s显示
							else
								upBannerTimer = new BannerUpTimer(
										resultItem.getDuration() * 1000, 1000);
							upBannerTimer.start();
						} else {
							upBannerTimer = new BannerUpTimer(5 * 1000, 1000);
							upBannerTimer.start();
						}

						// Clears the slot first so the new banner is its only child; the click
						// callback empties the slot the same way the timer does.
						bannerLayoutUp.removeAllViews();
						BannerView banner = new BannerView(mContext);
						banner.setBannerView(resultItem);
						banner.setmOnClickCallBack(new BannerView.ClickCallBack() {

							@Override
							public void onclickCallBack() {
								if (bannerLayoutUp != null) {
									bannerLayoutUp.removeAllViews();
								}
							}
						});
						bannerLayoutUp.addView(banner);
					}
				}
			}
			if (bottomBannerAds.size() > 0) {// 从下方随机抽出一个广告
				int position = 0;
				if (bottomBannerAds.size() == 1)
					position = 0;
				else if (bottomBannerAds.size() > 1) {
					int result1 = randomInRange(0, bottomBannerAds.size());
					if (result1 >= 0 && result1 < bottomBannerAds.size())
						position = result1;
					else
						position = 0;
				}
				// The 3 s offset is in both this value and the one stored from an earlier run of
				// this code, so between two visits it cancels out and the gap compared is the real
				// elapsed time.
				long currentTime = System.currentTimeMillis() + 3 * 1000;
				if ((currentTime - downBannerStartTime >= bannerTimeRate * 1000)
						|| downBannerStartTime == 0) {
					downBannerStartTime = currentTime;
					SharedPrefsHelper.getInstance().putLong(
							"bannerStartTimeDown", downBannerStartTime);
					// Same selection, timer and click handling as the top slot, applied to the
					// bottom layout with its own timer and start time.
					final AdvertisementBanner resultItem = bottomBannerAds.get(position);
					if (resultItem != null && bannerLayoutDown != null) {
						if (downBannerTimer != null) {
							downBannerTimer.cancel();
							downBannerTimer = null;
						}
						if (resultItem.getDuration() != 0) {
							if (resultItem.getDuration() <= 5)
								downBannerTimer = new BannerDownTimer(5000, 1000);
							else
								downBannerTimer = new BannerDownTimer(
										resultItem.getDuration() * 1000, 1000);
							downBannerTimer.start();
						} else {
							downBannerTimer = new BannerDownTimer(5 * 1000,
									1000);
							downBannerTimer.start();
						}
						bannerLayoutDown.removeAllViews();
						BannerView banner = new BannerView(mContext);
						banner.setBannerView(resultItem);
						banner.setmOnClickCallBack(new BannerView.ClickCallBack() {

							@Override
							public void onclickCallBack() {
								if (bannerLayoutDown != null) {
									bannerLayoutDown.removeAllViews();
								}
							}
						});
						bannerLayoutDown.addView(banner);
					}
				}
			}
		}
	}

	/**
	 * Counts down a top banner's display time and empties the top slot when it ends; nothing is
	 * done per tick.
	 */
	class BannerUpTimer extends CountDownTimer {

		public BannerUpTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (bannerLayoutUp != null)
				bannerLayoutUp.removeAllViews();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Bottom-slot counterpart of BannerUpTimer, clearing bannerLayoutDown on finish.
	 */
	class BannerDownTimer extends CountDownTimer {

		public BannerDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (bannerLayoutDown != null)
				bannerLayoutDown.removeAllViews();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * max must be at least 1, because nextInt rejects a bound of zero or less. The callers pass
	 * size only when size > 1.
	 */
	private int randomInRange(int min, int max) {
		Random random = new Random();
		return random.nextInt(max) % (max - min + 1) + min;
	}

	private void readIntent() {
		// Concatenating with "" turns a missing extra into the text "null", so memberId is never a
		// null reference after this.
		memberId = "" + getIntent().getStringExtra(KEY_MEMBER_ID);
		LoggerUtil.i(TAG, "getIntentExtras mMemberId:" + memberId);
		newsType = getIntent().getIntExtra(KEY_NEWS_TYPE, 0);
		// Null when the intent carries no message extra.
		message = (TTMessage) getIntent().getSerializableExtra(
				KEY_MESSAGE);
	}

	private void initViews() {
		TTApplication.getInstance().dismissBubble();
		bannerLayoutUp = (LinearLayout) findViewById(R.id.bannerlayoutup);
		bannerLayoutDown = (LinearLayout) findViewById(R.id.bannerlayoutdown);
		tabSwitchBar = (ViewPagerSwitchBar) findViewById(R.id.view_pager_switch_bar);

		tabSwitchBar.setTabLeftTitle("评论");
		tabSwitchBar.setTabMidTitle("消息");
		tabSwitchBar.setTabRightTitle("赞");

		tabSwitchBar
				.setOnSwitchBarOnclick(new ViewPagerSwitchBar.TabOnclickListener() {

					@Override
					public void onTabOnclick(int tabId) {
						switch (tabId) {
						case ViewPagerSwitchBar.TAB_LEFT:
							// Clicking the tab that is already current scrolls its page's list to
							// the top; the size check keeps get from reaching past the page list.
							if (tabId == currentTab && pageViews != null
									&& pageViews.size() > 0
									&& pageViews.size() > tabId) {
								((MyNewsView) pageViews.get(tabId))
										.setListViewToTop();
							}
							currentTab = tabId;
							break;
						case ViewPagerSwitchBar.TAB_MID:
							if (tabId == currentTab && pageViews != null
									&& pageViews.size() > 0
									&& pageViews.size() > tabId) {
								((MyNewsView) pageViews.get(tabId))
										.setListViewToTop();
							}
							currentTab = tabId;
							break;
						case ViewPagerSwitchBar.TAB_RIGHT:
							if (tabId == currentTab && pageViews != null
									&& pageViews.size() > 0
									&& pageViews.size() > tabId) {
								((MyNewsView) pageViews.get(tabId))
										.setListViewToTop();
							}
							currentTab = tabId;
							break;
						default:
							break;
						}
					}
				});
		// viewPager is read only when a tab change fires, so it may be assigned further down;
		// onPageSelected below sets the tab back from swipes.
		tabSwitchBar.setOnSwitchBarTabChanged(new ViewPagerSwitchBar.TabChangedListener() {
			@Override
			public void onTabChanged(int tabId) {
				switch (tabId) {
				case ViewPagerSwitchBar.TAB_LEFT:
					viewPager.setCurrentItem(0);
					break;
				case ViewPagerSwitchBar.TAB_MID:
					viewPager.setCurrentItem(1);
					break;
				case ViewPagerSwitchBar.TAB_RIGHT:
					viewPager.setCurrentItem(2);
					break;
				default:
					break;
				}
			}
		});

		viewPager = (ViewPager) findViewById(R.id.my_wallet_task_viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (tabSwitchBar != null)
					tabSwitchBar.setTabChecked(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		pageViews.clear();
		// Page order 0, 1, 2 must match the left, middle and right tabs and the newsType values;
		// each page starts its own request for memberId as soon as it is built.
		MyNewsView commentView = new MyNewsView(mContext, 13);
		commentView.httpRequestMyNewsData(0, memberId);
		pageViews.add(commentView);

		MyNewsView messageView = new MyNewsView(mContext, 7);
		messageView.httpRequestMyNewsData(0, memberId);
		pageViews.add(messageView);

		MyNewsView praiseView = new MyNewsView(mContext, 11);
		praiseView.httpRequestMyNewsData(0, memberId);
		pageViews.add(praiseView);
		pagerAdapter = new CommonPagerAdapter();
		pagerAdapter.setViewList(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// Shows a red dot on each tab whose unread flag is set, before the starting tab is chosen.
		if (SharedPrefsHelper.getInstance().getBoolean("m0", false)) {
			tabSwitchBar.setTabLeftDrawable(getResources().getDrawable(
					R.drawable.message_red));
		}
		if (SharedPrefsHelper.getInstance().getBoolean("m1", false)) {
			tabSwitchBar.setTabMidDrawable(getResources().getDrawable(
					R.drawable.message_red));
		}
		if (SharedPrefsHelper.getInstance().getBoolean("m2", false)) {
			tabSwitchBar.setTabRightDrawable(getResources().getDrawable(
					R.drawable.message_red));
		}

		// Opens the tab named by newsType; only the left tab also clears its stored unread flag
		// and its red dot here.
		if (newsType == 0) {
			currentTab = 0;
			viewPager.setCurrentItem(0);
			if (tabSwitchBar != null) {
				tabSwitchBar.setTabChecked(newsType);
				SharedPrefsHelper.getInstance().putBoolean("m0", false);
				tabSwitchBar.setTabLeftDrawable(null);
			}
		}
		if (newsType == 1) {
			currentTab = 1;
			viewPager.setCurrentItem(1);
			if (tabSwitchBar != null) {
				tabSwitchBar.setTabChecked(newsType);
			}
		}
		if (newsType == 2) {
			currentTab = 2;
			viewPager.setCurrentItem(2);
			if (tabSwitchBar != null) {
				tabSwitchBar.setTabChecked(newsType);
			}
		}

	}
}
