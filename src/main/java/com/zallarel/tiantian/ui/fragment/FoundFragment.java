/*
 * Shows this week's activities in a pull-to-refresh list that is loaded page by page through
 * ActivitiesService, with results passed through DataCacheService. onViewCreated starts a refresh,
 * which resets to page 1 and replaces the adapter data; reaching the list bottom calls loadMore,
 * which asks for the next page and appends it. The flags mIsLoading, mHasMoreItems and mFailed are
 * set by the network callbacks and read back through the LoadMoreButton interface methods. Each
 * callback posts a runnable to mHandler to finish the list view's refresh or load-more state.
 */
package com.zallarel.tiantian.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.cache.CacheRefresher;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.ui.adapter.EventListAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.event.Event;
import com.zallarel.tiantian.ui.event.EventActivity;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.views.NavBar;
import com.zallarel.tiantian.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

public class FoundFragment extends RoboListFragment implements XListView.IXListViewListener, View.OnClickListener,
	LoadMoreButton.LoadMoreInterface{
	private NavBar mNavBar;
	private XListView mListView;
	@Inject ActivitiesService mActivitiesService;
	@Inject DataCacheService mDataCacheService;
	private EventListAdapter mAdapter;
	private View mRootView;
	private View headerNearby;
	@Inject SharingPhotosStore mSharingPhotosStore;
	private SharingPhoto mSharingPhoto;
	private ViewPager mViewPager;
	/**
	 * Refresh resets this to 1; load-more increments it before its request and decrements it on
	 * error, so a retry asks for the same page again.
	 */
	private int mCurrentPage = 1;
	private View view;
	private String mPhotoId;
	/**
	 * 下载失败
	 */
	private boolean mFailed = false;
	/**
	 * Completion callbacks post mLoadMoreRunnable or mRefreshRunnable here instead of touching the
	 * list view directly inside the callback.
	 */
	private Handler mHandler = new Handler();
	/**
	 * 是否还有项目等待加载
	 */
	private boolean mHasMoreItems = false;
	/**
	 * 是否已经正在加载数据
	 */
	private boolean mIsLoading = false;
	/**
	 * Ends a load-more cycle by hiding the footer's loading state and redrawing the appended rows,
	 * then clears mIsLoading so the next loadMore call is accepted.
	 */
	private Runnable mLoadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			mListView.stopLoadMore();
			mAdapter.notifyDataSetChanged();
			mIsLoading = false;
		}
	};
	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			mListView.stopRefresh();
			
			// Adds the default_null_item footer only while fewer than two footers exist, so later
			// refreshes don't stack more copies.
			if (mListView.getFooterViewsCount() < 2) {
				View view = LayoutInflater.from(mListView.getContext()).inflate(R.layout.default_null_item, null);
				mListView.addFooterView(view);
			}
			
			if (mListView.getCount() > 0) {
				mListView.setSelection(0);
				mListView.smoothScrollToPosition(0);
				// After 100 ms, repeats the jump to row 0 if the first visible row is still not 0.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mListView.getCount() > 0
								&& mListView.getFirstVisiblePosition() != 0) {
							mListView.setSelection(0);
							mListView.smoothScrollToPosition(0);
						}
					}
				}, 100);
			}
		}
		
	};
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d("event","this week oncreate");
        super.onCreate(savedInstanceState);
        // The adapter is built here, before onCreateView, because initView registers it as the
        // list's scroll listener and onViewCreated registers it as the item click listener.
        mAdapter = new EventListAdapter(getActivity(),this,false);
        mAdapter.setData(new ArrayList<Event>());
        setListAdapter(mAdapter);
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	mRootView = inflater.inflate(R.layout.fragment_event_list, container,
						false);
		initView(inflater);
		return mRootView;
	}
    
    private void initView(LayoutInflater inflate){
    	headerNearby = inflate.inflate(R.layout.event_nearby, null);
		mListView = (XListView) mRootView.findViewById(android.R.id.list);
		
		mListView.setOnScrollListener(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		TextView actionButton = (TextView) mRootView.findViewById(R.id.action_bar_button_back);
		actionButton.setOnClickListener(this);
		Button button = (Button) mRootView.findViewById(R.id.action_bar_button_rankinglist);
		button.setText(R.string.joined);
		button.setOnClickListener(this);
		mRootView.findViewById(R.id.action_bar_dropdown_image).setVisibility(View.GONE);
		((TextView) mRootView.findViewById(R.id.action_bar_textview_title))
				.setText(R.string.event_activities);
    }
	@Override
	public boolean hasMoreItems() {
		return mHasMoreItems;
	}

	@Override
	public boolean isFailed() {
		// Only network type 1 reports the stored mFailed; any other type always reports failure.
		int type = NetworkTypeService.getNetworkType();
		if (type == 1) {
			return mFailed;
		} else {
			return true;
		}
	}

	@Override
	public boolean isLoadMoreVisible() {
		return true;
	}

	@Override
	public boolean isLoading() {
		return mIsLoading;
	}

	@Override
	public boolean isPrivate() {
		return false;
	}

	@Override
	public void loadMore() {
		// Ignores calls while a load is running, so overlapping scroll events cannot request two
		// pages at once.
		if (!mIsLoading) {
			mIsLoading = true;
			mFailed = false;
			mListView.startLoadMore();
			doLoadMore();
		}
	}
	
	private void doLoadMore() {
		mIsLoading = true;
		mListView.stopRefresh();
		// The first closure receives the CacheRefresher and performs the fetch; the second maps a
		// cached record to its "id" string; the last argument is an offset of 0.
		mDataCacheService.getAndRefreshCachedData(
				"all_active_activity", new Closure() {
					public Void doBusiness(final CacheRefresher refresher) {
						// Advanced before the request, so after a refresh at page 1 the first
						// load-more asks for page 2; an error at the decrement below returns it to
						// 1.
						++mCurrentPage;
						mActivitiesService.thisWeek(mCurrentPage,
								new CompletionBlock() {
									public void onCompleted(Map<String, Object> data,Exception error) {
										if (error == null) {
											Map<String,Object> map = (Map<String,Object>)data.get("activity");
											List<Map<String, Object>> activities = (List<Map<String, Object>>) map.get("list");
											// An empty page marks the end of the list, so
											// hasMoreItems turns false.
											if (activities.size() == 0) {
												mHasMoreItems = false;
												++mCurrentPage;
											} else {
												refresher.insertToCache(activities);
												List<Event> mnewEventList = Event.parseEvent(activities);
												Event.sortEvent(mnewEventList);
												List<Event> listEvents = mAdapter.getData();
												if(listEvents == null){
													listEvents = mnewEventList;
												}else{
													listEvents.addAll(mnewEventList);
												}
												mAdapter.setData(listEvents);
												// Stops paging once the rows held reach the server's
												// total "count": with count 25 and 20 rows held, a
												// page of 5 brings the size to 25 and sets
												// mHasMoreItems to false.
												if(listEvents.size()>=(Integer)map.get("count")){
													mHasMoreItems = false;
												}
											}
											mFailed = false;
										} else {
											--mCurrentPage;
											mFailed = true;
										}
										// Posted on success and on error alike, so mIsLoading is
										// always cleared and a failed load can be retried.
										mHandler.post(mLoadMoreRunnable);
									}

									@Override
									public void onCompleted(Object result, Exception error) {
										// Routes the untyped callback to the typed overload above.
										onCompleted((Map) result, error);
									}
								});
						return null;
					}

					@Override
					public Object doBusiness(Object obj) {
						return doBusiness((CacheRefresher) obj);
					}
				}, new Closure() {
					public String doBusiness(Map<String, Object> params) {
						return (String) params.get("id");
					}

					@Override
					public Object doBusiness(Object obj) {
						return doBusiness((Map) obj);
					}
				}, 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button opens EventActivity tagged "friends"; the ranking-list button, relabeled
		// "joined" in initView, opens it tagged "Joined".
		case R.id.action_bar_button_back:
			Intent friends = new Intent();
			friends.setClass(getActivity(), EventActivity.class);
			friends.putExtra("tag", "friends");
			getActivity().startActivity(friends);
			
			break;
		case R.id.action_bar_button_rankinglist:
			Intent joined = new Intent();
			joined.setClass(getActivity(), EventActivity.class);
			joined.putExtra("tag", "Joined");
			getActivity().startActivity(joined);
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		Log.d("event","this week ondestory");
		super.onDestroy();
	}
	@Override
	public void onLoadMore() {
		loadMore();
	}
	
	@Override
	public void onRefresh() {
		doRefresh(0);
	}
	
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> doRefresh(final int offset) {
		mListView.stopLoadMore();
		return (List<Map<String, Object>>) mDataCacheService
				.getAndRefreshCachedData("event_this_week",
						new Closure() {
							public Void doBusiness(final CacheRefresher refresher) {
								mListView.startRefresh();
								// A refresh always restarts at page 1, and its result replaces the
								// adapter data rather than appending to it.
								mCurrentPage = 1;
								mActivitiesService.thisWeek(mCurrentPage, new CompletionBlock() {
									public void onCompleted(Map<String, Object> data,Exception error) {
										if (error == null) {
											Map<String,Object> map = (Map<String,Object>)data.get("activity");
											List<Map<String, Object>> activities = (List<Map<String, Object>>) map.get("list");
											refresher.addToCache(activities, true);
											List<Event> mnewEventList = Event.parseEvent(activities);
											Event.sortEvent(mnewEventList);
											mAdapter.setData(mnewEventList);
											// More pages exist when the first page is shorter than
											// the total: 10 rows with count 25 sets mHasMoreItems
											// to true. On error nothing here changes, and only the
											// refresh runnable runs.
											if(activities!=null&&activities.size()<(Integer)map.get("count")){
												mHasMoreItems = true;
												mAdapter.notifyDataSetChanged();
											} else {
												mHasMoreItems = false;
											}
										}
										// Posted whether or not the request failed, so the
										// pull-to-refresh indicator always stops.
										mHandler.post(mRefreshRunnable);
									}

									@Override
									public void onCompleted(Object result, Exception error) {
										onCompleted((Map) result, error);
									}
								});
								return null;
							}

							@Override
							public Object doBusiness(Object obj) {
								return doBusiness((CacheRefresher) obj);
							}
						}, new Closure() {
							public String doBusiness(Map<String, Object> params) {
								return (String) params.get("id");
							}

							@Override
							public Object doBusiness(Object obj) {
								return doBusiness((Map) obj);
							}
						}, offset);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mListView is assigned in onCreateView, so this must run after it. The refresh indicator
		// is shown before the first page is requested.
		mListView.setOnItemClickListener(mAdapter);
		mListView.startRefresh();
		onRefresh();
	}
}
