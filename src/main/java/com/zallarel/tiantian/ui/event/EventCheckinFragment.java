/*
 * A list of this week's activities that lets the user attach one to a photo being shared.
 * onViewCreated starts a refresh that loads page 1 through the data cache service and the
 * activities service, and scrolling to the end loads later pages and appends them. Each completion
 * callback updates the adapter, page counter and flags, then posts a runnable to mHandler that
 * stops the list's refresh or load-more indicator. Tapping a row toggles the selection and writes
 * or removes activity_id, activity_title and activity_index in the data map of the SharingPhoto
 * looked up in onCreate from the photo_id argument.
 */
package com.zallarel.tiantian.ui.event;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.cache.CacheRefresher;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.ui.adapter.CheckinEventListAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

public class EventCheckinFragment extends RoboListFragment implements
		XListView.IXListViewListener, LoadMoreButton.LoadMoreInterface,
		AdapterView.OnItemClickListener {
	@Inject
	ActivitiesService mActivitiesService;
	@Inject
	DataCacheService mDataCacheService;
	@Inject
	SharingPhotosStore mSharingPhotosStore;
	private CheckinEventListAdapter mAdapter;
	/**
	 * Page of the last successful request: starts at 1, is reset to 1 by a refresh, is raised
	 * before each load-more request and lowered again when that page is empty or fails. For
	 * example, if page 2 fails it drops back to 1, so the next load-more asks for page 2 again.
	 */
	private int mCurrentPage = 1;
	private boolean mFailed = false;
	private Handler mHandler = new Handler();
	/**
	 * Set to true only by a refresh whose first page is shorter than the server's count. Cleared
	 * by load-more on an empty page or once the adapter holds count items.
	 */
	private boolean mHasMoreItems = false;
	private View headerNearby;
	private View mTitleBar;
	/**
	 * Keeps loadMore from starting overlapping requests; it is cleared only when mLoadMoreRunnable
	 * runs.
	 */
	private boolean mIsLoading = false;
	/**
	 * Posted after every load-more callback, success or failure, so the indicator always stops and
	 * the flag is released.
	 */
	private Runnable mLoadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			mListView.stopLoadMore();
			mAdapter.notifyDataSetChanged();
			mIsLoading = false;
		}
	};
	private XListView mListView;
	private String mPhotoId;
	private SharingPhoto mSharingPhoto;
	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			mListView.stopRefresh();

			// Adds the default_null_item footer only while fewer than two footers exist, so
			// repeated refreshes don't stack copies; it is skipped while the fragment has no
			// activity.
			if (mListView.getFooterViewsCount() < 2 && getActivity() != null) {
				View nullView = getActivity().getLayoutInflater().inflate(
						R.layout.default_null_item, null);
				mListView.addFooterView(nullView);
			}

			if (mListView.getCount() > 0){
				mListView.setSelection(0);
				mListView.smoothScrollToPosition(0);
				
				// Checks again after 100 ms and repeats the jump to the top if the first visible
				// row is still not 0.
				mListView.postDelayed(new Runnable(){
					@Override
					public void run() {
						if (mListView.getCount() > 0
								&& mListView.getFirstVisiblePosition() != 0) {
							mListView.setSelection(0);
							mListView.smoothScrollToPosition(0);
						}
					}},100);
			}
		}
	};

	private void doLoadMore() {
		mIsLoading = true;
		mListView.stopRefresh();

		mDataCacheService.getAndRefreshCachedData(
				"all_active_activity", new Closure() {
					public Void doBusiness(final CacheRefresher cacheRefresher) {
						// The page is raised before the request, so the callback's failure and
						// empty branches must undo it.
						++mCurrentPage;
						mActivitiesService.thisWeek(mCurrentPage,
								new CompletionBlock() {

									public void onCompleted(
											Map<String, Object> result,
											Exception e) {
										if (e == null) {
											Map<String, Object> activityMap = (Map<String, Object>) result
													.get("activity");
											List<Map<String, Object>> mapList = (List<Map<String, Object>>) activityMap
													.get("list");

											// An empty page means everything has been loaded; the
											// page number is rolled back so it still names the
											// last page that had data.
											if (mapList.size() == 0) {
												// 已经加载完毕
												mHasMoreItems = false;
												--mCurrentPage;
											} else {
												cacheRefresher
														.insertToCache(mapList);
												List<Event> loadedEvent = Event
														.parseEvent(mapList);

												Event.sortEvent(loadedEvent);

												List<Event> newAdapterData = mAdapter
														.getData();

												// If the adapter has no list, the loaded events
												// become its data; otherwise they are appended to
												// the existing list in place.
												if (null == newAdapterData) {
													newAdapterData = loadedEvent;
												} else {
													newAdapterData
															.addAll(loadedEvent);
												}

												mAdapter.setData(newAdapterData);

												// For example, with a count of 25 and 20 rows
												// loaded, loading continues; once 25 rows are shown,
												// hasMoreItems turns false.
												if (newAdapterData.size() >= (Integer) activityMap
														.get("count")) {
													mHasMoreItems = false;
												}
											}

											mFailed = false;
										} else {
											mFailed = true;
											--mCurrentPage;
										}

										mHandler.post(mLoadMoreRunnable);
									}

									// Untyped entry point that casts the result and hands it to
									// the typed overload above.
									@Override
									public void onCompleted(Object result,
											Exception e) {
										onCompleted(
												(Map<String, Object>) result,
												e);
									}
								});

						return null;
					}

					@Override
					public Object doBusiness(Object obj) {
						return doBusiness((CacheRefresher) obj);
					}
				}, new Closure() {
					// Gives the cache the "id" entry of each activity map as its key.
					public String doBusiness(Map<String, Object> map) {
						return (String) map.get("id");
					}

					@Override
					public Object doBusiness(Object obj) {
						return doBusiness((Map<String, Object>) obj);
					}
				}, 0);

	}

	/**
	 * Reloads page 1 and replaces the adapter contents. The returned list comes from
	 * getAndRefreshCachedData, and onRefresh ignores it.
	 */
	private List<Map<String, Object>> doRefresh(int offset) {
		mListView.stopLoadMore();

		return mDataCacheService.getAndRefreshCachedData(
				"event_this_week", new Closure() {
					public Void doBusiness(final CacheRefresher cacheRefresher) {
						mListView.startRefresh();

						mCurrentPage = 1;

						mActivitiesService.thisWeek(mCurrentPage,
								new CompletionBlock() {

									public void onCompleted(
											Map<String, Object> result,
											Exception e) {
										if (e == null) {
											Map<String, Object> activityMap = (Map<String, Object>) result
													.get("activity");
											List<Map<String, Object>> mapList = (List<Map<String, Object>>) activityMap
													.get("list");

											// Unlike load-more, which calls insertToCache, a
											// refresh calls addToCache with true.
											cacheRefresher.addToCache(mapList,
													true);

											List<Event> loadedEvent = Event
													.parseEvent(mapList);

											Event.sortEvent(loadedEvent);

											mAdapter.setData(loadedEvent);

											// For example, 10 items with a count of 30 turns
											// loading more on; a full first page leaves the flag
											// as it was.
											if (mapList != null
													&& mapList.size() < (Integer) activityMap
															.get("count")) {
												mHasMoreItems = true;
												mAdapter.notifyDataSetChanged();
											}
										}

										// Posted on errors too, so the pull-to-refresh indicator
										// always stops.
										mHandler.post(mRefreshRunnable);
									}

									@Override
									public void onCompleted(Object result,
											Exception e) {
										onCompleted(
												(Map<String, Object>) result,
												e);
									}
								});

						return null;
					}

					@Override
					public Object doBusiness(Object obj) {
						return doBusiness((CacheRefresher) obj);
					}
				}, new Closure() {
					public String doBusiness(Map<String, Object> map) {
						return (String) map.get("id");
					}

					@Override
					public Object doBusiness(Object obj) {
						return doBusiness((Map<String, Object>) obj);
					}
				}, offset);
	}

	@Override
	public boolean hasMoreItems() {
		return mHasMoreItems;
	}

	@Override
	public boolean isFailed() {
		// Reports the stored failure only when the network type is 1; for any other type it always
		// reports failure.
		return NetworkTypeService.getNetworkType() == 1 ? mFailed : true;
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
		if (!mIsLoading) {
			mIsLoading = true;
			mFailed = false;
			mListView.startLoadMore();
			// doLoadMore sets mIsLoading again and stops any refresh in progress before it fetches
			// the next page.
			doLoadMore();
		}
	}

	@Override
	public void onDestroy() {
		Log.d("event", "this week ondestory");
		// Drops pending indicator runnables so they don't touch the list after the fragment is
		// destroyed.
		mHandler.removeCallbacks(mRefreshRunnable);
		mHandler.removeCallbacks(mLoadMoreRunnable);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("event", "this week oncreate");
		super.onCreate(savedInstanceState);

		// Requires a "photo_id" argument and a matching entry in the store; the selection is saved
		// in that photo's mData.
		mPhotoId = getArguments().getString("photo_id");
		mSharingPhoto = mSharingPhotosStore.getSharingPhoto(mPhotoId);

		mAdapter = new CheckinEventListAdapter(getActivity(), this, false);

		// Restores an earlier choice; -1 means no activity is selected.
		if (mSharingPhoto.mData.containsKey("activity_index")) {
			mAdapter.setSelected((Integer) mSharingPhoto.mData
					.get("activity_index"));
		} else {
			mAdapter.setSelected(-1);
		}

		// Starts with an empty list so the adapter has data before the first refresh finishes.
		mAdapter.setData(new ArrayList<Event>());
		setListAdapter(mAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_list, container,
				false);

		headerNearby = inflater.inflate(R.layout.event_nearby, null);

		mTitleBar = view.findViewById(R.id.title_bar);
		mTitleBar.setVisibility(View.GONE);
		mListView = (XListView) view.findViewById(android.R.id.list);
		mListView.setOnScrollListener(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);

		view.findViewById(R.id.action_bar_dropdown_image).setVisibility(
				View.GONE);
		TextView title = ((TextView) view
				.findViewById(R.id.action_bar_textview_title));
		title.setText(R.string.event_activities);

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
		mListView.setOnItemClickListener(this);
		// Shows the refresh indicator at once; doRefresh calls startRefresh again inside the cache
		// closure.
		mListView.startRefresh();
		onRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Converts the list position to an adapter index by skipping header rows; taps on footer
		// rows fall past getCount and are ignored.
		int newPos = position - ((ListView) parent).getHeaderViewsCount();
		if (newPos >= mAdapter.getCount()) {
			return;
		}

		// The cast assumes the ListView has wrapped the adapter in a HeaderViewListAdapter.
		int lastSelect = ((CheckinEventListAdapter) ((HeaderViewListAdapter) parent
				.getAdapter()).getWrappedAdapter()).getSelected();

		// Tapping the selected row again clears the selection and removes all three activity keys
		// from the photo data.
		if (newPos == lastSelect) {
			((CheckinEventListAdapter) ((HeaderViewListAdapter) parent
					.getAdapter()).getWrappedAdapter()).setSelected(-1);

			mSharingPhoto.mData.remove("activity_id");
			mSharingPhoto.mData.remove("activity_title");
			mSharingPhoto.mData.remove("activity_index");
		} else {
			((CheckinEventListAdapter) ((HeaderViewListAdapter) parent
					.getAdapter()).getWrappedAdapter()).setSelected(newPos);

			Event selectedEvent = ((CheckinEventListAdapter) ((HeaderViewListAdapter) parent
					.getAdapter()).getWrappedAdapter()).getItem(newPos);

			mSharingPhoto.mData.put("activity_id", selectedEvent.id);
			mSharingPhoto.mData.put("activity_title", selectedEvent.title);
			// The index is stored so that onCreate can restore the selection later.
			mSharingPhoto.mData.put("activity_index", newPos);
		}

		((CheckinEventListAdapter) ((HeaderViewListAdapter) parent.getAdapter())
				.getWrappedAdapter()).notifyDataSetChanged();
	}
}
