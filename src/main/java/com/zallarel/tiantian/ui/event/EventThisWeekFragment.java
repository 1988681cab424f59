/*
 * Shows this week's events as a paged list backed by DataCacheService. Each fetch is wrapped in a
 * closure that the cache service runs with a CacheRefresher, and each reply from
 * ActivitiesService.thisWeek is both written to the cache and shown through the adapter.
 * onViewCreated starts the first refresh; it must come after onCreateView because doRefresh and
 * doLoadMore use mListView without null checks. A refresh replaces the adapter data with page 1
 * and posts mRefreshRunnable, while a load-more appends the next page and posts mLoadMoreRunnable,
 * which releases mIsLoading. When the fragment is opened with the share flag, onCreate also
 * launches the detail screen for the shared photo's event.
 */
package com.zallarel.tiantian.ui.event;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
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
import com.zallarel.tiantian.ui.activity.AddFriendsFragment;
import com.zallarel.tiantian.ui.activity.EventDetailActivity;
import com.zallarel.tiantian.ui.adapter.EventListAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

public class EventThisWeekFragment extends RoboListFragment implements
		XListView.IXListViewListener, View.OnClickListener,
		LoadMoreButton.LoadMoreInterface {

	@Inject
	ActivitiesService mActivitiesService;

	private EventListAdapter mAdapter;

	@Inject
	DataCacheService mDataCacheService;

	/**
	 * Starts at 1, so a load-more asks for page 2 even before any refresh has reset it.
	 */
	private int mCurrentPage = 1;

	private boolean mFailed = false;

	private XListView mListView;

	private Handler mHandler = new Handler();

	private boolean mHasMoreItems = false;

	private boolean mIsLoading = false;

	@Inject
	SharingPhotosStore mSharingPhotosStore;
	private SharingPhoto mSharingPhoto;
	private String mPhotoId;
	/**
	 * Ends a load-more on the handler's looper: it hides the footer spinner, redraws the appended
	 * rows and releases the mIsLoading guard that loadMore checks.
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
			// Adds the default_null_item footer only while fewer than two footers exist and the
			// fragment is still attached, so repeated refreshes do not stack placeholders;
			// getActivity() is null after detach.
			if (mListView.getFooterViewsCount() < 2 && getActivity() != null) {
				View pv = getActivity().getLayoutInflater().inflate(
						R.layout.default_null_item, null);
				mListView.addFooterView(pv);

			}
			// Jumps to the top, then checks again after 100 ms and repeats the jump if the list is
			// not at position 0.
			if (mListView.getCount() > 0) {
				mListView.setSelection(0);
				mListView.smoothScrollToPosition(0);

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

	private void doLoadMore() {
		mIsLoading = true;

		// Clears any pull-to-refresh indicator, so only the load-more spinner is shown.
		mListView.stopRefresh();

		// The fetch runs inside the first closure, which the cache service calls with a
		// CacheRefresher; the second closure maps each item map to its "id" string, and 0 fills
		// the slot that doRefresh fills with its delay.
		mDataCacheService.getAndRefreshCachedData("all_active_activity",
				new Closure() {
					public Void doBusiness(final CacheRefresher refresher) {
						// The page advances before the request; the empty-page and error branches
						// below step it back, so a retry asks for the same page.
						mCurrentPage = mCurrentPage + 1;

						mActivitiesService.thisWeek(mCurrentPage,
								new CompletionBlock() {
									public void onCompleted(
											Map<String, Object> data,
											Exception exception) {
										if (exception == null) {
											@SuppressWarnings("unchecked")
											Map<String, Object> activity = (Map<String, Object>) data
													.get("activity");

											@SuppressWarnings("unchecked")
											List<Map<String, Object>> list = (List<Map<String, Object>>) activity
													.get("list");

											if (list.size() == 0) {
												mHasMoreItems = false;
												mCurrentPage = mCurrentPage - 1;
											} else {
												// Later pages go to the cache with insertToCache
												// under the all_active_activity key, whereas a
												// refresh uses addToCache under event_this_week.
												refresher
														.insertToCache(list);

												List<Event> events = Event
														.parseEvent(list);

												// Only this page is sorted, so the combined list is
												// ordered page by page, not as a whole.
												Event.sortEvent(events);

												List<Event> newEvents = mAdapter
														.getData();

												// Falls back to the new page alone when the adapter
												// holds no list.
												if (newEvents == null) {
													newEvents = events;
												} else {
													newEvents.addAll(events);

												}
												mAdapter.setData(newEvents);
												// With count 25 and pages of 10, the total is 10
												// after refresh, 20 after this append and 25 after
												// the next one, which clears mHasMoreItems.
												if (newEvents.size() >= (Integer) activity
														.get("count")) {
													mHasMoreItems = false;
												}
											}

											mFailed = false;
										} else {
											mFailed = true;
											mCurrentPage = mCurrentPage - 1;
										}

										// Posted after success, an empty page and an error alike,
										// so the spinner always stops and mIsLoading is always
										// released.
										mHandler.post(mLoadMoreRunnable);
									}

									// Forwards the untyped callback to the map handler above
									@SuppressWarnings("unchecked")
									@Override
									public void onCompleted(Object result,
											Exception exception) {
										onCompleted(
												(Map<String, Object>) result,
												exception);
									}
								});

						return null;
					}

					@Override
					public Object doBusiness(Object obj) {
						return doBusiness((CacheRefresher) obj);
					}
				}, new Closure() {
					public String doBusiness(Map<String, Object> data) {
						return (String) data.get("id");
					}

					@SuppressWarnings("unchecked")
					@Override
					public Object doBusiness(Object obj) {
						return doBusiness((Map<String, Object>) obj);
					}
				}, 0);
	}

	/**
	 * Returns whatever the cache service gives back for event_this_week; onRefresh ignores it.
	 */
	private List<Map<String, Object>> doRefresh(int delay) {
		mListView.stopLoadMore();

		return mDataCacheService.getAndRefreshCachedData("event_this_week",
				new Closure() {
					public Void doBusiness(final CacheRefresher refresher) {
						// The refresh indicator starts when the cache service runs this closure,
						// not when doRefresh is called.
						mListView.startRefresh();

						mCurrentPage = 1;

						mActivitiesService.thisWeek(mCurrentPage,
								new CompletionBlock() {
									public void onCompleted(
											Map<String, Object> data,
											Exception exception) {
										if (exception == null) {
											@SuppressWarnings("unchecked")
											Map<String, Object> activity = (Map<String, Object>) data
													.get("activity");

											@SuppressWarnings("unchecked")
											List<Map<String, Object>> list = (List<Map<String, Object>>) activity
													.get("list");

											// Page 1 is written to the cache before it is parsed
											// and shown.
											refresher
													.addToCache(list, true);

											List<Event> events = Event
													.parseEvent(list);

											Event.sortEvent(events);
											mAdapter.setData(events);

											// Only this line sets mHasMoreItems to true; a page 1
											// that already holds count items leaves the previous
											// value, and only load-more clears it.
											if (list != null) {
												if (list.size() < (Integer) activity
														.get("count")) {
													mHasMoreItems = true;
													mAdapter.notifyDataSetChanged();
												}
											}
										}

										// Posted even after an error, so the refresh indicator
										// always stops.
										mHandler.post(mRefreshRunnable);
									}

									@SuppressWarnings("unchecked")
									@Override
									public void onCompleted(Object result,
											Exception exception) {
										onCompleted(
												(Map<String, Object>) result,
												exception);
									}
								});

						return null;
					}

					@Override
					public Object doBusiness(Object obj) {
						return doBusiness((CacheRefresher) obj);
					}
				}, new Closure() {
					public String doBusiness(Map<String, Object> data) {
						return (String) data.get("id");
					}

					@SuppressWarnings("unchecked")
					@Override
					public Object doBusiness(Object obj) {
						return doBusiness((Map<String, Object>) obj);
					}
				}, delay);
	}

	public boolean hasMoreItems() {
		return mHasMoreItems;
	}

	@Override
	public boolean isFailed() {
		// Any network type other than 1 reports failure whatever the last request did, so the
		// footer shows its failed state for as long as that type is reported.
		if (NetworkTypeService.getNetworkType() == 1) {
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
		// Single-request guard: the flag is set here and again in doLoadMore, and only
		// mLoadMoreRunnable clears it.
		if (!mIsLoading) {
			mIsLoading = true;
			mFailed = false;
			mListView.startLoadMore();
			doLoadMore();
		}
	}

	private View headerNearby;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			// Both buttons replace the tab content container and push the change onto the back
			// stack, so Back returns to this list.
			AddFriendsFragment fragment = new AddFriendsFragment();
			FragmentTransaction transaction = this.getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, fragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.addToBackStack(null);
			transaction.commit();

			break;
		case R.id.action_bar_button_rankinglist:
			EventJoinedFragment fragmentJoined = new EventJoinedFragment();
			FragmentTransaction transactionJoined = this.getActivity()
					.getSupportFragmentManager().beginTransaction();
			transactionJoined.replace(android.R.id.tabcontent, fragmentJoined);
			transactionJoined.setTransition(FragmentTransaction.TRANSIT_NONE);
			transactionJoined.addToBackStack(null);
			transactionJoined.commit();

			break;
		}
	}

	@Override
	public void onDestroy() {
		Log.d("event", "this week ondestory");
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle bundle) {
		Log.d("event", "this week oncreate");
		super.onCreate(bundle);

		// The adapter starts with an empty list, so load-more has a list to append to before the
		// first page arrives.
		mAdapter = new EventListAdapter(getActivity(), this, false);
		mAdapter.setData(new ArrayList<Event>());
		setListAdapter(mAdapter);
		// Opened to share a photo: jump straight to the photo's event
		if (getArguments().getBoolean("share_event_photo", false)) {
			mPhotoId = getArguments().getString("photo_id");
			mSharingPhoto = mSharingPhotosStore.getSharingPhoto(mPhotoId);

			Bundle detailArgs = new Bundle();
			detailArgs.putString("event_id",
					(String) mSharingPhoto.mData.get("activity_id"));
			detailArgs.putBoolean("share_event_photo", true);
			Intent intentDetail = new Intent();
			intentDetail.setClass(getActivity(), EventDetailActivity.class);
			intentDetail.putExtras(detailArgs);
			startActivity(intentDetail);

		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_list, container,
				false);

		headerNearby = inflater.inflate(R.layout.event_nearby, null);

		mListView = (XListView) view.findViewById(android.R.id.list);
		mListView.setOnScrollListener(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);

		((TextView) view.findViewById(R.id.action_bar_button_back))
				.setOnClickListener(this);

		((Button) view.findViewById(R.id.action_bar_button_rankinglist))
				.setText(R.string.joined);

		((Button) view.findViewById(R.id.action_bar_button_rankinglist))
				.setOnClickListener(this);

		view.findViewById(R.id.action_bar_dropdown_image).setVisibility(
				View.GONE);

		((TextView) view.findViewById(R.id.action_bar_textview_title))
				.setText(R.string.event_activities);
		initView();

		return view;
	}

	private void initView() {
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	@Override
	public void onRefresh() {
		doRefresh(0);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListView.setOnItemClickListener(mAdapter);
		// The first load starts here rather than in onCreate because doRefresh uses mListView,
		// which exists only after onCreateView.
		mListView.startRefresh();
		onRefresh();
	}
}
