/*
 * Shows a paged list of hot users from the server, reusing the hot tag list layout, with pull-down
 * reloading page 1 and pull-up appending the next page. The list listener updates currentPage and
 * calls loadHotUsers with a pullType; its callback replaces or appends adapter data and disables
 * pull-up once a page is empty. A scroll listener hides the action bar when scrolling stops away
 * from the top and shows it again at the top.
 */
package com.zallarel.tiantian.newui.activity.newdiscovery;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.XListView;

import unnamed.AnimatorUtils;
import unnamed.HotUserAdapter;
import unnamed.HotUserListRequest;
import com.zallarel.tiantian.http.beans.newdiscovery.HotUserList;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;

public class HotUserListActivity extends BaseActivity {

	private XListView listView;
	
	private CommonActionBar actionBar;
	
	private HotUserAdapter hotUserAdapter;
	
	/**
	 * Page sent with the next request; reset to 1 on refresh, raised before a load-more and
	 * lowered back if that load-more fails.
	 */
	private int currentPage = 1;
	
	/**
	 * Lets the idle handler skip hideActionBar when the bar is already hidden.
	 */
	private boolean actionBarHidden = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hottag_list);
		
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * pullType 0 replaces the list and any other value appends; currentPage must already hold the
	 * wanted page because the request captures it here.
	 */
	private void loadHotUsers(final int pullType) {
		HotUserListRequest task = new HotUserListRequest(currentPage);
		task.setBeanClass(HotUserList.class);
		task.setCallBack(new IHttpResponseHandler<HotUserList>() {

			@Override
			public void onSuccess(int statusCode, HotUserList result) {
				LoggerUtil.i(TAG, "onSuccess  result:" + result);
				
				if (pullType == 0) {
					hotUserAdapter.setList(result.getHot_users());
				} else {
					hotUserAdapter.addList(result.getHot_users());
				}
				
				// An empty or missing user page ends paging by disabling pull-up; onRefresh turns
				// it back on.
				if (result == null
						|| result.getHot_users() == null
						|| result.getHot_users().size() == 0) {
					listView.setPullLoadEnable(false);
				} 
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {

				// Both refresh and load-more indicators are cleared, whichever one started the
				// request.
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
				if (pullType == 1) {
					// Roll back the load-more increment so the failed page is asked for again next
					// time; e.g. 3 fails and becomes 2, so the next pull-up requests 3.
					currentPage--;
				}
				
			}
		});
		
		task.doGet(mContext);
	}
	
	private void initViews() {
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("热门用户");
		
		listView = (XListView) findViewById(R.id.lv_list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadMoreEnable(false);
		listView.setAutoRefreshEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {
			
			@Override
			public void onRefresh() {
				currentPage = 1;
				// Pull-up may have been switched off by an earlier empty page, so refresh restores
				// it.
				listView.setPullLoadEnable(true);
				loadHotUsers(0);
			}
			
			@Override
			public void onLoadMore() {
				currentPage++;
				loadHotUsers(1);
			}
		});
		hotUserAdapter = new HotUserAdapter(mContext);
		listView.setAdapter(hotUserAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (listView.getFirstVisiblePosition() == 0) {
						// 滚动到顶部
						showActionBar();
					} else {
						if (!actionBarHidden) {
							hideActionBar();
						}
					}
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	/**
	 * Cancels any running animation, then slides the bar back to its resting position over 200 and
	 * marks it shown.
	 */
	private void showActionBar() {
		AnimatorUtils.animate(actionBar).cancel();
		AnimatorUtils.animate(actionBar).translationY(0).setDuration(200)
				.start();
		actionBar.setVisibility(View.VISIBLE);
		actionBarHidden = false;
	}

	private void hideActionBar() {
		// Translates the bar by the action bar height dimension and sets it GONE, after cancelling
		// the current animation.
		AnimatorUtils.animate(actionBar).cancel();
		AnimatorUtils.animate(actionBar)
				.translationY(
						getResources().getDimension(
								R.dimen.common_action_bar_height_62px))
				.setDuration(200).start();
		actionBar.setVisibility(View.GONE);
		actionBarHidden = true;
	}
}
