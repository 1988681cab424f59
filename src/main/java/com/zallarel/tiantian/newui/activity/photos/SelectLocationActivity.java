/*
 * Collects the photo list and an optional activity from the intent, shows a two-page pager
 * (sign-in location first, joining an activity second) kept in step with a two-tab switch bar, and
 * on the action bar's right button forwards the photos, the chosen sign location and the chosen
 * activity to PublishPhotoActivity. readIntentData must run before setupViews because the activity
 * page is seeded with the incoming activityInfo. The activityInfo field is shared state: it starts
 * from the intent, is replaced when the activity page has a selection, and is cleared when that
 * page reports selecting none.
 */
package com.zallarel.tiantian.newui.activity.photos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.PublishPhotoBaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.views.publishphoto.JoinActivityView;
import com.zallarel.tiantian.views.publishphoto.SignLocationView;
import com.zallarel.tiantian.widget.ViewPagerSwitchBarTwoItem;
import com.zallarel.tiantian.widget.adapter.CommonPagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.beans.SignLocation;
import com.zallarel.tiantian.http.beans.PublishPhotoInfo;

/**
 * 发布照片时选择签到地点与参加活动
 */
public class SelectLocationActivity extends PublishPhotoBaseActivity {

	/**
	 * Intent key under which the caller passes the photos as a Serializable List of
	 * PublishPhotoInfo.
	 */
	public static final String EXTRA_IMG_PATH = "img_path";

	private ViewPagerSwitchBarTwoItem switchBar;
	private ViewPager viewPager;
	private CommonPagerAdapter pagerAdapter;
	private CommonActionBar actionBar;
	private JoinActivityView joinActivityView;
	private SignLocationView signLocationView;

	private List<PublishPhotoInfo> photoList;
	private ActivityInfo activityInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_location);
		readIntentData();
		setupViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void setupViews() {
		// 设置自定义actionBar
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("签到&活动");
		actionBar.setRightText("下一步", new View.OnClickListener() { // 点击 下一步
																		// 作反应

					@Override
					public void onClick(View v) {
						SignLocation signLocation = signLocationView.getSelectedData();
						// Only a non-null selection overwrites activityInfo, so without a new pick
						// the activity from the intent is forwarded, or null after the select-none
						// callback.
						if (joinActivityView.getSelectData() != null) {
							activityInfo = joinActivityView.getSelectData();
						}
						Intent intent = new Intent(mContext, PublishPhotoActivity.class);
						// The cast picks the Serializable overload of putExtra; the key sent
						// onward is "photo_path", not EXTRA_IMG_PATH.
						intent.putExtra("photo_path", (Serializable) photoList);
						intent.putExtra("sign_location", signLocation);
						intent.putExtra("activity_info", activityInfo);

						startActivity(intent);
					
					}
				});
		actionBar.setCommonActionBarTextSizeMR();

		switchBar = (ViewPagerSwitchBarTwoItem) findViewById(R.id.view_pager_switch_bar);
		switchBar.setTabLeftTitle("签到地点");
		switchBar.setTabRightTitle("参加活动");
		// 给分隔按钮绑定切换监听器
		switchBar.setOnSwitchBarTabChanged(new ViewPagerSwitchBarTwoItem.OnTabChangedListener() {

			@Override
			public void onTabChanged(int tabId) {
				// Left tab maps to page 0 (sign location) and right tab to page 1 (activity).
				// viewPager is assigned further down in this method, and this listener only runs
				// on tab changes after that.
				switch (tabId) {
				case ViewPagerSwitchBarTwoItem.TAB_LEFT:
					viewPager.setCurrentItem(0);
					break;
				case ViewPagerSwitchBarTwoItem.TAB_RIGHT:
					viewPager.setCurrentItem(1);
					break;

				}
			}
		});
		// 一下 为 自定义 viewpager 的内容了.
		viewPager = (ViewPager) findViewById(R.id.my_wallet_task_viewpager);
		// 给ViewPager添加监听器，用来根据ViewPager页面的切换更新tab显示状态
		// OnPageChangeListener为ViewPager的监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// ViewPager在滚动时调用
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// ViewPager的页面改变时调用
			public void onPageSelected(int position) {
				// Mirrors the tab listener in the other direction: a swipe to page position checks
				// the tab with the same index.
				if (switchBar != null) {
					// 设置ViewPagerSwitchBarTwoItem的选中状态
					switchBar.setTabChecked(position);
				}
			}

			// ViewPager在滚动状态改变时调用
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Pager控件适配器,管理ViewPager页面。
		List<View> viewList = new ArrayList<View>();
		// 把tab对应的view布局文件放入集合中，页面滑动时取Pager控件适配器
		signLocationView = new SignLocationView(mContext); // 添加 签到地点View
		// Insertion order fixes page indices, so the sign location view must be added first to
		// match TAB_LEFT and page 0.
		viewList.add(signLocationView);

		joinActivityView = new JoinActivityView(mContext); // 添加
													// 参加活动View
		joinActivityView.setActivityInfo(activityInfo);
		viewList.add(joinActivityView);
		pagerAdapter = new CommonPagerAdapter();
		pagerAdapter.setViewList(viewList);// 设置适配器中的itemView
		viewPager.setAdapter(pagerAdapter);// 给ViewPager设置适配器
		joinActivityView.setOnSelectNone(new JoinActivityView.OnSelectNoneListener() {

			@Override
			public void selectNone() {
				// After this, a "next" tap with no new pick sends a null activity.
				activityInfo = null;

			}
		});
	}

	private void readIntentData() {
		// Both extras are cast without checks; a missing extra leaves the field null.
		photoList = (List<PublishPhotoInfo>) getIntent().getSerializableExtra(EXTRA_IMG_PATH);
		activityInfo = (ActivityInfo) getIntent().getSerializableExtra("activity_info");
		LoggerUtil.i(TAG, "getIntentExtras  mAcInfo:" + activityInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LoggerUtil.i("onActivityResult", "requestCode  :" + requestCode);
		// requestCode is only logged, so any request returning RESULT_OK takes this path; the new
		// mark name under "new_name" is handed to the sign location view, and other results are
		// ignored.
		if (resultCode == RESULT_OK) {
			String markName = data.getStringExtra("new_name");
			signLocationView.oncreateMarkSuccess(markName);
		}

	}

}
