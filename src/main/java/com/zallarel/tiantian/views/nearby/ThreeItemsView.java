/*
 * Hosts three swipeable pages under a three-tab switch bar: a mark-place view, a district list and
 * a hot list. Tab taps move the pager, and page swipes check the matching tab, so the two stay in
 * step. The two list pages start loading as soon as they are constructed. getData asks all three
 * pages to reload.
 */
package com.zallarel.tiantian.views.nearby;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.widget.ViewPagerSwitchBarThreeItem;
import com.zallarel.tiantian.widget.adapter.CommonPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ThreeItemsView extends RelativeLayout {

	private ViewPagerSwitchBarThreeItem tabSwitchBar;
	private CommonPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	
	private MarkPlaceView markPlaceView;
	private NearByTitleGridView districtView;	//片区
	private NearByTitleGridView hotView;		//热门

	public ThreeItemsView(Context context) {
		super(context);
		initView();
	}
	
	public ThreeItemsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_threeitems, this);
		
		tabSwitchBar = (ViewPagerSwitchBarThreeItem) findViewById(R.id.view_pager_switch_bar1);

		tabSwitchBar.setTabLeftTitle("标志点");
		tabSwitchBar.setTabMidTitle("片区");
		tabSwitchBar.setTabRightTitle("热门");

		tabSwitchBar.setOnSwitchBarTabChanged(new ViewPagerSwitchBarThreeItem.TabChangedListener() {
			@Override
			public void onTabChanged(int tabId) {
				// Tab ids 0 to 2 map directly to page indexes; any other id is ignored.
				switch (tabId) {
				case 0:
					viewPager.setCurrentItem(0);
					break;
				case 1:
					viewPager.setCurrentItem(1);
					break;
				case 2:
					viewPager.setCurrentItem(2);
					break;
				}
			}
		});
		
		viewPager = (ViewPager) findViewById(R.id.my_wallet_task_viewpager1);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checks the tab whose index equals the page swiped to.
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
		
		// The order of this list must match the tab titles: 0 mark places, 1 districts, 2 hot.
		List<View> viewList = new ArrayList<View>();
		
		markPlaceView = new MarkPlaceView(getContext());	//标志点
		viewList.add(markPlaceView);
		
		// Constructing each list page already starts its first request for the current city.
		districtView = new NearByTitleGridView(getContext(),NearByTitleGridView.TYPE_DISTRICT);		//片区
		viewList.add(districtView);
		
		hotView = new NearByTitleGridView(getContext(),NearByTitleGridView.TYPE_HOT);		//热门
		viewList.add(hotView);
		
		pagerAdapter = new CommonPagerAdapter();
		pagerAdapter.setViewList(viewList);
		viewPager.setAdapter(pagerAdapter);
	}
	
	/**
	 * Reloads all three pages. Calling it right after construction repeats the list pages' initial
	 * loads.
	 */
	public void getData(){
		markPlaceView.httpRequestMarkPlaceData();
		
		districtView.loadData();
		hotView.loadData();
	}
	
}
