package com.zallarel.tiantian.newui.activity.mine.news;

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
import com.zallarel.tiantian.widget.adapter.CommonPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.zallarel.tiantian.http.beans.advertisement.AdvertisementBanner;
import com.zallarel.tiantian.http.beans.advertisement.AdvertisementContent;
import unnamed.BadgeHelper;
import unnamed.FileUtil;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.beans.baidupush.TTMessage;
import unnamed.SharedPrefsHelper;
import com.zallarel.tiantian.utils.time.TimeUtils;

/**
 * 我的消息
 */

public class MyNewsActivityNew extends BaseActivity {

	public static final String EXTRA_MESSAGE = "message";

	public static final String EXTRA_MEMBER_ID = "member_id";

	public static final String EXTRA_NEWS_TYPE = "news_type";

	private ViewPagerSwitchBarMessage switchBar;
	private ViewPager viewPager;
	private CommonPagerAdapter pagerAdapter;
	private String memberId;
	private LinearLayout bannerLayoutUp;
	private LinearLayout bannerLayoutDown;
	private BannerUpTimer upBannerTimer;
	private BannerDownTimer downBannerTimer;

	List<View> pageViews = new ArrayList<View>();

	private int newsType = 0;

	private int currentTab = 0; // 当前选中的tab

	private TTMessage message = null;

	private ArrayList<AdvertisementBanner> activeBanners = new ArrayList<AdvertisementBanner>();
	private ArrayList<AdvertisementBanner> upBanners = new ArrayList<AdvertisementBanner>();
	private ArrayList<AdvertisementBanner> downBanners = new ArrayList<AdvertisementBanner>();
	private long upStartTime = 0;
	private long downStartTime = 0;
	private long bannerRate = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_news1);
		readIntentExtras();
		initViews();
		loadBanners();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SharedPrefsHelper.getInstance().getBoolean("m0", false)) {
			switchBar.setTabLeftDrawable(getResources().getDrawable(
					R.drawable.message_red));
		}
		if (SharedPrefsHelper.getInstance().getBoolean("m1", false)) {
			switchBar.setTabMidDrawable(getResources().getDrawable(
					R.drawable.message_red));
		}
		if (SharedPrefsHelper.getInstance().getBoolean("m2", false)) {
			switchBar.setTabRightDrawable(getResources().getDrawable(
					R.drawable.message_red));
		}

		// 清除桌面icon上的未读标志
		BadgeHelper.setBadgeNum(0, this);
		BadgeHelper.saveBadgeNum(0);// 个数归0
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (upBannerTimer != null) {
			upBannerTimer.cancel();
			upBannerTimer = null;
		}
		if (downBannerTimer != null) {
			downBannerTimer.cancel();
			downBannerTimer = null;
		}
	}

	// 加载广告banner
	private void loadBanners() {
		AdvertisementContent result = (AdvertisementContent) FileUtil.readFile(mContext, "advertisement");
		if (result != null) {
			bannerRate = result.getBanner_time_rate();
			upStartTime = SharedPrefsHelper.getInstance().getLong(
					"bannerStartTimeUp");
			downStartTime = SharedPrefsHelper.getInstance().getLong(
					"bannerStartTimeDown");
			activeBanners.clear();
			for (AdvertisementBanner item : result.getAd_banner()) {
				String startTime = TimeUtils.getDefaultFormatDate(item
						.getStart_time());
				LoggerUtil.d("Advertisementbanner", "startTime:" + startTime);
				String endTime = TimeUtils.getDefaultFormatDate(item
						.getEnd_time());
				LoggerUtil.d("Advertisementbanner", "endTime:" + endTime);

				boolean isIt = TimeUtils.isCurrentTimeBetweenTheTimeBucket(
						item.getStart_time(), item.getEnd_time());
				if (isIt) {
					activeBanners.add(item);
				}
			}

			upBanners.clear();
			downBanners.clear();
			for (AdvertisementBanner item : activeBanners) {
				if (item != null) {
					switch (item.getPosition()) {
					case 2: // 上bnanner
						upBanners.add(item);
						break;
					case 3: // 底部banner
						downBanners.add(item);
						break;
					}
				}
			}
			if (upBanners.size() > 0) {// banner 上
				int resultPosition1 = 0;
				if (upBanners.size() == 1) {
					resultPosition1 = 0;
				} else if (upBanners.size() > 1) {
					int position = randomIndex(0, upBanners.size());
					if (position >= 0 && position < upBanners.size()) {
						resultPosition1 = position;
					} else {
						resultPosition1 = 0;
					}
				}
				long currentTime = System.currentTimeMillis();
				if (currentTime - upStartTime >= bannerRate * 1000
						|| upStartTime == 0) {
					upStartTime = currentTime;
					SharedPrefsHelper.getInstance().putLong(
							"bannerStartTimeUp", upStartTime);
					final AdvertisementBanner resultItem = upBanners.get(resultPosition1);
					if (resultItem != null && bannerLayoutUp != null) {
						if (upBannerTimer != null) {
							upBannerTimer.cancel();
							upBannerTimer = null;
						}
						if (resultItem.getDuration() != 0) {
							if (resultItem.getDuration() <= 5) {
								upBannerTimer = new BannerUpTimer(5 * 1000,
										1000);
							} else {
								upBannerTimer = new BannerUpTimer(
										resultItem.getDuration() * 1000, 1000);
							}
							upBannerTimer.start();
						} else {
							upBannerTimer = new BannerUpTimer(5 * 1000, 1000);
							upBannerTimer.start();
						}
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
			if (downBanners.size() > 0) {
				int resultPosition2 = 0;
				if (downBanners.size() == 1) {
					resultPosition2 = 0;
				} else if (downBanners.size() > 1) {
					int position = randomIndex(0, downBanners.size());
					if (position >= 0 && position < downBanners.size()) {
						resultPosition2 = position;
					} else {
						resultPosition2 = 0;
					}
				}
				long currentTime = System.currentTimeMillis() + 3000;
				if (currentTime - downStartTime >= bannerRate * 1000
						|| downStartTime == 0) {
					downStartTime = currentTime;
					SharedPrefsHelper.getInstance().putLong(
							"bannerStartTimeDown", downStartTime);
					final AdvertisementBanner resultItem = downBanners.get(resultPosition2);
					if (resultItem != null && bannerLayoutDown != null) {
						if (downBannerTimer != null) {
							downBannerTimer.cancel();
							downBannerTimer = null;
						}
						if (resultItem.getDuration() != 0) {
							if (resultItem.getDuration() <= 5) {
								downBannerTimer = new BannerDownTimer(5 * 1000,
										1000);
							} else {
								downBannerTimer = new BannerDownTimer(
										resultItem.getDuration() * 1000, 1000);
							}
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

	private int randomIndex(int min, int max) {
		Random random = new Random();
		return (random.nextInt(max) % (max - min + 1) + min);
	}

	// 获取传值
	private void readIntentExtras() {
		memberId = getIntent().getStringExtra(EXTRA_MEMBER_ID) + "";
		LoggerUtil.i(TAG, "getIntentExtras mMemberId:" + memberId);

		newsType = getIntent().getIntExtra(EXTRA_NEWS_TYPE, 0);
		message = (TTMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
	}

	// 初始化
	private void initViews() {
		TTApplication.getInstance().dismissBubble();
		bannerLayoutUp = (LinearLayout) findViewById(R.id.bannerlayoutup);
		bannerLayoutDown = (LinearLayout) findViewById(R.id.bannerlayoutdown);

		switchBar = (ViewPagerSwitchBarMessage) findViewById(R.id.view_pager_switch_bar);
		switchBar.setLeftBtnName("评论");
		switchBar.setMidBtnName("消息");
		switchBar.setRightBtnName("赞");
		switchBar
				.setOnSwitchBarTabChanged(new ViewPagerSwitchBarMessage.OnSwitchBarTabChangedListener() {
					@Override
					public void onTabChanged(int tabId) {
						switch (tabId) {
						case ViewPagerSwitchBarMessage.TAB_LEFT:
							viewPager.setCurrentItem(0);
							if (tabId == currentTab && pageViews != null
									&& pageViews.size() > 0
									&& pageViews.size() > tabId) {
								((MyNewsView) pageViews.get(tabId))
										.setListViewToTop();
							}
							currentTab = tabId;
							break;
						case ViewPagerSwitchBarMessage.TAB_MID:
							viewPager.setCurrentItem(1);
							if (tabId == currentTab && pageViews != null
									&& pageViews.size() > 0
									&& pageViews.size() > tabId) {
								((MyNewsView) pageViews.get(tabId))
										.setListViewToTop();
							}
							currentTab = tabId;
							break;
						case ViewPagerSwitchBarMessage.TAB_RIGHT:
							viewPager.setCurrentItem(2);
							if (tabId == currentTab && pageViews != null
									&& pageViews.size() > 0
									&& pageViews.size() > tabId) {
								((MyNewsView) pageViews.get(tabId))
										.setListViewToTop();
							}
							currentTab = tabId;
							break;
						}
					}
				});

		viewPager = (ViewPager) findViewById(R.id.my_wallet_task_viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if (switchBar != null)
					switchBar.setTabChecked(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		pageViews.clear();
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

		if (newsType == 0) {
			currentTab = 0;
			viewPager.setCurrentItem(0);
			if (switchBar != null) {
				switchBar.setTabChecked(newsType);
				// 清除评论tab的红点
				SharedPrefsHelper.getInstance().putBoolean("m0", false);
				switchBar.setTabLeftDrawable(null);
			}

		}

		if (newsType == 1) {
			currentTab = 1;
			viewPager.setCurrentItem(1);
			if (switchBar != null) {
				switchBar.setTabChecked(newsType);
			}

		}

		if (newsType == 2) {
			currentTab = 2;
			viewPager.setCurrentItem(2);
			if (switchBar != null) {
				switchBar.setTabChecked(newsType);
			}

		}
	}

	// 倒计时结束后移除底部banner
	class BannerDownTimer extends CountDownTimer {

		public BannerDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (bannerLayoutDown != null) {
				bannerLayoutDown.removeAllViews();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	// 倒计时结束后移除顶部banner
	class BannerUpTimer extends CountDownTimer {

		public BannerUpTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (bannerLayoutUp != null) {
				bannerLayoutUp.removeAllViews();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}
}
