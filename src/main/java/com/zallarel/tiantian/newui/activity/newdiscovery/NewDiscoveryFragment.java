/*
 * Builds the discovery screen inside a pull-to-refresh scroll view: an auto-scrolling carousel of
 * links, horizontal rows of hot users and hot tags, and a list of activities. One request,
 * httpRequestHotListTask, fills all of them on a first-page load, while a pull-up load only
 * appends to the activity list. mCurrentPage is shared between the refresh listener and the
 * request callback, and the scroll view is disabled while a request is in flight. Header links and
 * the action bar's right text open the hot tag, hot user and joined activities screens, and
 * tapping an activity opens its detail screen.
 */
package com.zallarel.tiantian.newui.activity.newdiscovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.activity.JoinedActivitiesActivity;
import com.zallarel.tiantian.newui.activity.base.BaseFragMent;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.views.newdiscovery.LinkView;
import com.zallarel.tiantian.widget.DataLoadingLayout;
import com.zallarel.tiantian.widget.MyListView;
import com.zallarel.tiantian.widget.adapter.CommonPagerAdapter;
import com.zallarel.tiantian.widget.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import unnamed.ActivityJoinAdapter;
import com.zallarel.tiantian.http.task.newdiscovery.GetHotListTask;
import com.zallarel.tiantian.http.beans.newdiscovery.HotList;
import com.zallarel.tiantian.http.beans.newdiscovery.LinksItem;
import unnamed.ListUtils;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.ScreenUtils;
import unnamed.ToastUtils;

/**
 * 发现
 *
 */
public class NewDiscoveryFragment extends BaseFragMent{
	/**
	 * Page for the next request; pull-down resets it to 1, pull-up raises it first, and a failed
	 * pull-up lowers it back.
	 */
	private int mCurrentPage = 1;
	private PullToRefreshScrollView mScrollView;
	private MyListView mXlistView;
	private ActivityJoinAdapter mAdapter;
	private UsersAdapter mUsersAdapter;
	private TagAdapter mTagAdapter;
	private LinksAdapter mLinksAdapter;
	private DataLoadingLayout mDataLoadingLayout;
	private CommonPagerAdapter mCommonPagerAdapter;
	private AutoScrollViewPager mViewPager;
	private CommonActionBar mActionBar;
	private RecyclerView tagRecyclerView;
	private RecyclerView userRecyclerView;
	private RecyclerView linkRecyclerView;
	private TextView userLink;
	private TextView tagLink;
	private TextView addedactivityTextView;
	/**
	 * Pages for the link carousel; rebuilt on each first-page load that carries links and handed
	 * to a new pager adapter.
	 */
	private List<View> viewList = new ArrayList<>();

	ScrollView usedScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_new_discovery, container, false);
		initView(view);
        return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Auto scroll is stopped while the fragment is paused and restarted in onResume, so the
		// carousel doesn't keep turning in the background.
		mViewPager.stopAutoScroll();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mViewPager.startAutoScroll();
	}
	
	private void initView(View view){
		mDataLoadingLayout = (DataLoadingLayout)view.findViewById(R.id.ll_loading);
		// The loading view stays up until the first request succeeds; its reload button repeats a
		// first-page request.
		mDataLoadingLayout.showDataLoading();
		mDataLoadingLayout.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				httpRequestHotListTask(0);
			}
		});
		mViewPager=(AutoScrollViewPager)view.findViewById(R.id.linkpage);
		mViewPager.setInterval(3500);
		mViewPager.startAutoScroll();
		int height = ScreenUtils.getScreenNeedHeight(getActivity());
		// A non-positive height from ScreenUtils leaves the carousel with its layout height.
		if (height > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			 mViewPager.setLayoutParams(params);
		}
		if (viewList != null && viewList.size() > 0) {
			// Starts near the middle of the int range on a multiple of the page count, so the
			// pager can be swiped either way from the first page; e.g. 4 views gives 1073741823 -
			// 3 = 1073741820.
			mViewPager.setCurrentItem(Integer.MAX_VALUE / 2-(Integer.MAX_VALUE / 2)%ListUtils.getSize(viewList));
		}
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		userLink = (TextView)view.findViewById(R.id.userlink);
		tagLink = (TextView)view.findViewById(R.id.taglink);
		tagLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), HotTagListActivity.class);
				getActivity().startActivity(intent);
			}
		});

		userLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), HotUserListActivity.class);
				getActivity().startActivity(intent);
			}
		});
		addedactivityTextView = (TextView)view.findViewById(R.id.addedactivity);

		linkRecyclerView = (RecyclerView)view.findViewById(R.id.linkrecyclerview);
		mLinksAdapter = new LinksAdapter(mContext);
		linkRecyclerView.setAdapter(mLinksAdapter);
		LinearLayoutManager linkLinearLayoutManager = new LinearLayoutManager(mContext);
		linkLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		linkRecyclerView.setLayoutManager(linkLinearLayoutManager);

		tagRecyclerView = (RecyclerView)view.findViewById(R.id.tagrecyclerview);
		mTagAdapter = new TagAdapter(mContext);
		tagRecyclerView.setAdapter(mTagAdapter);
		LinearLayoutManager tagLinearLayoutManager = new LinearLayoutManager(mContext);
		tagLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		tagRecyclerView.setLayoutManager(tagLinearLayoutManager);

		userRecyclerView = (RecyclerView)view.findViewById(R.id.userrecyclerview);
		mUsersAdapter = new UsersAdapter(mContext);
		userRecyclerView.setAdapter(mUsersAdapter);
		LinearLayoutManager userLinearLayoutManager = new LinearLayoutManager(mContext);
		userLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		userRecyclerView.setLayoutManager(userLinearLayoutManager);

		mActionBar = (CommonActionBar)view.findViewById(R.id.view_action_bar);
		mActionBar.hideBackButton();
		mActionBar.setTitle("发现");
		mActionBar.setRingtTextColor(getActivity().getResources().getColor(R.color.color_text_light_blue));
		mActionBar.setRightText("已参加",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentJoined = new Intent();
				intentJoined.setClass(getActivity(), JoinedActivitiesActivity.class);
				getActivity().startActivity(intentJoined);
			}

		});

		addedactivityTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentJoined = new Intent();
				intentJoined.setClass(getActivity(), JoinedActivitiesActivity.class);
				getActivity().startActivity(intentJoined);
			}
		});
		mActionBar.setCommonActionBarTextSizeMR();
		mScrollView = (PullToRefreshScrollView)view.findViewById(R.id.view_scroll);
		mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// The inner ScrollView of the pull-to-refresh wrapper is kept for direct access.
		usedScrollView = mScrollView.getRefreshableView();
		mXlistView = (MyListView)view.findViewById(R.id.lv_list);
		// The list is not focusable, so it does not take focus inside the scroll view.
		mXlistView.setFocusable(false);
		mAdapter = new ActivityJoinAdapter(mContext);
		mXlistView.setAdapter(mAdapter);
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// The row's item is read from the adapter at the clicked position, and its id and
				// title are passed to the detail screen under the keys spelled as shown.
				ActivityInfo acInfo = (ActivityInfo) parent.getAdapter().getItem(position);		
				Intent intent = new Intent(getActivity(),
						ActivityDetailActivity.class);
				intent.putExtra("acitivity_id", acInfo.getId());
				intent.putExtra("acitivity_titile", String.valueOf(acInfo.getActivity_title()));
				startActivity(intent);
			}
		});
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mCurrentPage = 1;
				// Mode is set back to BOTH because an earlier empty page may have limited it to
				// pull-down only; disabling the view blocks a second gesture until onFinish.
				mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
				mScrollView.setEnabled(false);
				httpRequestHotListTask(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page is raised before the request is built, because GetHotListTask reads
				// mCurrentPage when it is constructed.
				mCurrentPage++;
				mScrollView.setEnabled(false);
				httpRequestHotListTask(1);
			}
		});

		httpRequestHotListTask(0);
	}

	
	/**
	 * 请求活动列表
	 * 
	 * @param pullType 0 to reload the first page, 1 to append the next page
	 */
	private void httpRequestHotListTask(final int pullType) {
		// pullType 0 refreshes every section from page 1; any other value only appends the
		// activity list from mCurrentPage.
		GetHotListTask task = new GetHotListTask(mCurrentPage);
		task.setBeanClass(HotList.class);
		task.setCallBack(new IHttpResponseHandler<HotList>() {
			
			@Override
			public void onSuccess(int statusCode, HotList result) {

				// Views are only touched while the host activity exists and is not finishing,
				// since the response may arrive after the user has left.
				if(NewDiscoveryFragment.this.getActivity() != null && !NewDiscoveryFragment.this.getActivity().isFinishing()){
					mDataLoadingLayout.showDataLoadSuccess();
					if (pullType == 0) {
						mAdapter.setList(result.getActivity());
						mUsersAdapter.setList(result.getHot_users());
						mTagAdapter.setList(result.getHot_tags());
						// The carousel is only rebuilt when links come back; otherwise the old
						// pages and adapter stay.
						if(result.getLinks() != null){
							viewList.clear();
							for(LinksItem item : result.getLinks()){
								LinkView mLinkView = new LinkView(mContext);
								mLinkView.setData(item);
								viewList.add(mLinkView);
							}
							 mCommonPagerAdapter =new CommonPagerAdapter();
							 mCommonPagerAdapter.setViewList(viewList);
							 mViewPager.setAdapter(mCommonPagerAdapter);
						}
						
					} else {
						if (result.getActivity() != null) {
							// A load-more page only extends the activity list; the user, tag and
							// link sections keep their first-page data.
							mAdapter.addList(result.getActivity());
						}
	
					}
					if (result == null
							|| result.getActivity() == null
							|| result.getActivity().size() == 0) {
						// An empty activity page ends paging by allowing only pull-down; the next
						// pull-down restores BOTH.
						mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} 
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// Re-enables the scroll view that was disabled when the pull started, and ends the
				// refresh indicator.
				mScrollView.setEnabled(true);
				mScrollView.onRefreshComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
				if (pullType == 1) {
					// Undo the pull-up increment so the same page is retried next time; e.g. page
					// 2 fails and mCurrentPage returns to 1.
					mCurrentPage--;
				}
				ToastUtils.showMessage(mContext, error);
				// Any failure, first-page or load-more, shows the error text and then switches the
				// loading area to its empty view.
				mDataLoadingLayout.showDataEmptyView();
			}
		});
		task.doPost(mContext);

	}
	
}
