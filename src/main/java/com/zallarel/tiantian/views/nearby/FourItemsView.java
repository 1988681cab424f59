/*
 * Container that pairs a four-tab switch bar with a ViewPager of four pages: nearby, mark places
 * and two title grids built with modes 1 and 2. A tab tap moves the pager; a page selection, by
 * tap or swipe, reports the index to the optional PageChangedListener and checks the matching tab,
 * keeping both in step. getData asks every page to load.
 */
package com.zallarel.tiantian.views.nearby;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.widget.PagerSwitchBarFourItem;
import com.zallarel.tiantian.widget.adapter.CommonPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import com.zallarel.tiantian.http.beans.nearby.NearbyExtra;

public class FourItemsView extends RelativeLayout {

	private ViewPager pager;
	private PagerSwitchBarFourItem switchBar;
	private CommonPagerAdapter pagerAdapter;

	private NearByView nearByView;
	private MarkPlaceView markPlaceView;
	private NearByTitleGridView nearByGridView;
	private NearByTitleGridView nearByGridView2;

	/**
	 * May be null; onPageSelected checks before calling it.
	 */
	private PageChangedListener onPageChangedListener;

	public interface PageChangedListener {

		public void onPageChangedResult(int position);
	}

	public PageChangedListener getOnPageChangedResult() {
		return onPageChangedListener;
	}

	public void setOnPageChangedResult(PageChangedListener onPageChangedResult) {
		this.onPageChangedListener = onPageChangedResult;
	}

	public NearByView getmNearByView() {
		return nearByView;
	}

	/**
	 * Replacing this field changes what getNearbyExtraFour and getData use, but the pager keeps
	 * showing the view created in initViews.
	 */
	public void setmNearByView(NearByView mNearByView) {
		this.nearByView = mNearByView;
	}

	public FourItemsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public FourItemsView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * 初始化各个Views
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_fouritems, this);

		switchBar = (PagerSwitchBarFourItem) findViewById(R.id.view_pager_switch_bar);
		switchBar.setTabLeftTitle("附近");
		switchBar.setTabMidTitle("标志点");
		switchBar.setTabRightTitle("片区");
		switchBar.setTabEndTitle("热门");
		// The listener reads the pager field only when a tab is tapped, so assigning it below is
		// enough.
		switchBar.setOnSwitchBarTabChanged(new PagerSwitchBarFourItem.OnTabChangedListener() {

			@Override
			public void onTabChanged(int tabId) {
				// The listener hears of the change from onPageSelected, which setCurrentItem fires.
				switch (tabId) {
				case 0:
					pager.setCurrentItem(0);
					break;

				case 1:
					pager.setCurrentItem(1);
					break;
				case 2:
					pager.setCurrentItem(2);
					break;
				case 3:
					pager.setCurrentItem(3);
					break;

				default:
					break;
				}
			}
		});

		pager = (ViewPager) findViewById(R.id.my_wallet_task_viewpager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {

				if (onPageChangedListener != null) {
					onPageChangedListener.onPageChangedResult(position);
				}

				if (switchBar != null) {
					switchBar.setTabChecked(position);
				}
			}
		});

		// The order views are added fixes page indices 0 to 3, which match tab ids 0 to 3 above.
		List<View> viewList = new ArrayList<View>();

		nearByView = new NearByView(getContext());
		viewList.add(nearByView);

		markPlaceView = new MarkPlaceView(getContext());
		viewList.add(markPlaceView);

		nearByGridView = new NearByTitleGridView(getContext(), 1);
		// The second argument picks the grid's mode; pages 2 and 3 differ only in it.
		viewList.add(nearByGridView);
		
		nearByGridView2 = new NearByTitleGridView(getContext(), 2);
		viewList.add(nearByGridView2);

		pagerAdapter = new CommonPagerAdapter();
		pagerAdapter.setViewList(viewList);
		pager.setAdapter(pagerAdapter);
	}

	/**
	 * Returns null only when nearByView has been set to null.
	 */
	public NearbyExtra getNearbyExtraFour() {
		NearbyExtra mNearbyExtra = null;
		if (nearByView != null) {
			mNearbyExtra = nearByView.getNearbyExtra();
		}

		return mNearbyExtra;
	}

	/**
	 * 请求数据
	 */
	public void getData() {

		// MarkPlaceView already starts a request in its constructor, so this call sends another
		// one for it.
		markPlaceView.httpRequestMarkPlaceData();
		nearByView.httpGetNearByData(0);
		nearByGridView.loadData();
		nearByGridView2.loadData();

	}
}
