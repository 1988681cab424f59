/*
 * Shows a paged list of hot tags fetched from the server, with pull-down reloading page 1 and
 * pull-up appending the next page. The list listener moves currentPage and then calls loadHotTags
 * with a pullType, whose callback either replaces or appends the adapter data and turns off
 * pull-up once a page comes back empty. When scrolling settles, the scroll listener slides the
 * action bar away when the list is off the top and back at the top. It also pins a header for the
 * item at the top of the list into a fixed container.
 */
package com.zallarel.tiantian.newui.activity.newdiscovery;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.views.newdiscovery.HotTagViewHead;
import com.zallarel.tiantian.widget.XListView;

import unnamed.AnimatorUtils;
import unnamed.HotTagAdapter;
import unnamed.HotTagListRequest;
import com.zallarel.tiantian.http.beans.newdiscovery.HotTagList;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.newdiscovery.HotTag;

public class HotTagListActivity extends BaseActivity {

	private XListView listView;

	private CommonActionBar actionBar;

	private HotTagAdapter hotTagAdapter;

	/**
	 * Page number sent with the next request; refresh resets it to 1, load-more raises it first,
	 * and a failed load-more lowers it again.
	 */
	private int currentPage = 1;

	/**
	 * Tracks whether hideActionBar last ran, so repeated idle states away from the top don't
	 * restart the hide animation.
	 */
	private boolean actionBarHidden = false;

	private LinearLayout headerContainer;

	private HotTagViewHead tagHeadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hottag_list);

		initViews();
	}

	/**
	 * pullType 0 replaces the adapter list (refresh), any other value appends to it (load-more);
	 * the request reads currentPage at construction, so callers must set the page before calling.
	 */
	private void loadHotTags(final int pullType) {
		HotTagListRequest task = new HotTagListRequest(currentPage);
		task.setBeanClass(HotTagList.class);
		task.setCallBack(new IHttpResponseHandler<HotTagList>() {

			@Override
			public void onSuccess(int statusCode, HotTagList result) {
				LoggerUtil.i(TAG, "onSuccess  result:" + result);

				if (pullType == 0) {
					hotTagAdapter.setList(result.getHot_tags());
				} else {
					hotTagAdapter.addList(result.getHot_tags());
				}

				// An empty or missing page means there is nothing further, so pull-up is switched
				// off until the next refresh turns it back on.
				if (result == null || result.getHot_tags() == null
						|| result.getHot_tags().size() == 0) {
					listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {

				// Both indicators are cleared whatever the pullType, so whichever gesture started
				// the request stops spinning.
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
				// Undo the increment from onLoadMore so the same page is requested again; e.g.
				// page 2 fails, currentPage returns to 1 and the next pull-up asks for 2 again.
				if (pullType == 1) {
					currentPage--;
				}
			}
		});

		task.doGet(mContext);
	}

	private void initViews() {
		// One header view is built once and reused; each pin re-fills it with setData and re-adds
		// it, instead of inflating a new one.
		tagHeadView = new HotTagViewHead(mContext);
		tagHeadView.setBackgroundAll();
		headerContainer = (LinearLayout) findViewById(R.id.add);
		
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("热门标签");

		listView = (XListView) findViewById(R.id.lv_list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Pages load only on an explicit pull-up, while auto refresh fetches the first page
		// without a pull.
		listView.setAutoLoadMoreEnable(false);
		listView.setAutoRefreshEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				currentPage = 1;
				// Re-enable pull-up, which an earlier empty page may have switched off.
				listView.setPullLoadEnable(true);
				loadHotTags(0);
			}

			@Override
			public void onLoadMore() {
				currentPage++;
				loadHotTags(1);
			}
		});
		hotTagAdapter = new HotTagAdapter(mContext);
		listView.setAdapter(hotTagAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Only idle states are handled, so the bar and pinned header change once
					// scrolling stops rather than on every scroll frame.
					if (listView.getFirstVisiblePosition() == 0) {
						// 滚动到顶部
						showActionBar();
						headerContainer.removeAllViews();
					} else {
						if (!actionBarHidden) {
							hideActionBar();
						}
						// Pin the header of the item at the top of the list
						if (listView.getFirstVisiblePosition() - 1 >= 0 && listView.getFirstVisiblePosition() < hotTagAdapter.getList().size()) {
							headerContainer.removeAllViews();
							
							// The first visible list position minus one is used as the adapter
							// index, so position 0 pins nothing; e.g. first visible position 3
							// pins the header of adapter item 2.
							tagHeadView.setData(hotTagAdapter.getItem(listView.getFirstVisiblePosition() -1));
							headerContainer.addView(tagHeadView);
						} else {
							headerContainer.removeAllViews();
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

	private void showActionBar() {
		// Cancelling the running animation first stops a half-finished hide from fighting this
		// show.
		AnimatorUtils.animate(actionBar).cancel();
		AnimatorUtils.animate(actionBar).translationY(0).setDuration(250)
				.start();
		actionBar.setVisibility(View.VISIBLE);
		actionBarHidden = false;
	}

	private void hideActionBar() {
		AnimatorUtils.animate(actionBar).cancel();
		// Slides the bar down by its own height, taken from the 62px action bar dimension, and
		// then sets it GONE.
		AnimatorUtils.animate(actionBar)
				.translationY(
						getResources().getDimension(
								R.dimen.common_action_bar_height_62px))
				.setDuration(250).start();
		actionBar.setVisibility(View.GONE);
		actionBarHidden = true;
	}

}
