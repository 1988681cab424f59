/*
 * Shows the current member's joined activities as a paged, pull-to-refresh list backed by a data
 * cache. onResume fills the adapter with the entries cached under "event_joined" that doRefresh
 * returns, and the closure doRefresh passes fetches page 1 from the activities service and
 * replaces the adapter data. Pull-up and the load-more button go through loadMore, which fetches
 * the next page and appends it. Completion callbacks post mRefreshRunnable or mLoadMoreRunnable to
 * reset the list widget. Both paths share mCurrentPage, mHasMoreItems, mIsLoading and mFailed,
 * which the LoadMoreInterface methods report.
 */
package com.zallarel.tiantian.ui.event;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.CacheRefresher;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.ui.adapter.EventJoinedListAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

public class EventJoinedFragment extends RoboListFragment implements XListView.IXListViewListener, View.OnClickListener, LoadMoreButton.LoadMoreInterface {

	@Inject
	DataCacheService mDataCacheService;

	@Inject
	ActivitiesService mActivitiesService;

	@Inject
	Me mMe;

	@Inject
	SharingPhotosStore mSharingPhotosStore;

	private XListView mListView;

	private EventJoinedListAdapter mAdapter;

	private SharingPhoto mSharingPhoto;

	private String mPhotoId;

	/**
	 * Page number of the last page loaded; refresh resets it to 1 and load-more raises it before
	 * each request.
	 */
	private int mCurrentPage = 1;

	/**
	 * Set when a load-more request returns an error, cleared on its success or when a new
	 * load-more starts.
	 */
	private boolean mFailed = false;

	/**
	 * Created with the fragment, so posted runnables run on that thread's looper.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Only refresh and onResume set this true; load-more can only set it false.
	 */
	private boolean mHasMoreItems = false;

	/**
	 * Guards loadMore so a second trigger is ignored until mLoadMoreRunnable clears it.
	 */
	private boolean mIsLoading = false;

	@Override
	public void onDestroy() {
		Log.d("event", "this week ondestory");
		super.onDestroy();
	}

	public void onCreate(Bundle savedInstanceState) {

		Log.d("event", "this week oncreate");

		super.onCreate(savedInstanceState);

		// Seeded with an empty list so getData is non-null when load-more appends to it.
		mAdapter = new EventJoinedListAdapter(getActivity(), this, false);
		mAdapter.setData(new ArrayList<Event>());
		setListAdapter(mAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_event_list_joined_already, parent, false);
		mListView = (XListView) root.findViewById(android.R.id.list);
		// The adapter also serves as scroll listener here and as item-click listener in
		// onViewCreated.
		mListView.setOnScrollListener(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		/* Setup toolbar */
		ImageView backButton = (ImageView) root.findViewById(R.id.action_bar_button_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		final Button rankingList = (Button) root.findViewById(R.id.action_bar_button_rankinglist);
		rankingList.setVisibility(View.GONE);

		View dropdown = root.findViewById(R.id.action_bar_dropdown_image);
		dropdown.setVisibility(View.GONE);

		TextView title = (TextView) root.findViewById(R.id.action_bar_textview_title);
		title.setText(R.string.joined);

		return root;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListView.setOnItemClickListener(mAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_button_back:
				getActivity().onBackPressed();
				break;

			default:
				break;
		}
	}

	private void doLoadMore() {
		mIsLoading = true;
		mListView.stopRefresh();

		mDataCacheService.getAndRefreshCachedData("event_joined", new Closure() {
			public Void doBusiness(final CacheRefresher cacheRefresher) {

				fetchSharedImages(cacheRefresher);
				return null;
			}

			@Override
			public Object doBusiness(Object obj) {
				return doBusiness((CacheRefresher) obj);
			}

			void fetchSharedImages(final CacheRefresher cacheRefresher) {
				// Raised before the request; both the empty-page branch and the error branch lower
				// it again so the same page is asked for next time.
				mCurrentPage++;
				mActivitiesService.joined(mMe.getStatus().getCurrentLoginMemberId(), mCurrentPage, new CompletionBlock() {

					public void onCompleted(final Map<String, Object> response, Exception error) {

						if (error == null) {

							final Map<String, Object> joined = (Map<String, Object>) response.get("activity_joined");

							List<Map<String, Object>> activity_join_list = (List<Map<String, Object>>) joined.get("list");
							// An empty page means the server has nothing past the current page, so
							// load-more stops.
							if (activity_join_list.size() == 0) {
								mHasMoreItems = false;
								mCurrentPage--;
							} else {
								cacheRefresher.insertToCache(activity_join_list);
								List<Event> events = Event.parseEvent(activity_join_list);
								Event.sortEvent(events);
								List<Event> joiner = mAdapter.getData();
								if (joiner == null) {
									joiner = events;
								} else {
									joiner.addAll(events);
								}
								mAdapter.setData(joiner);
								// Stops paging once the loaded total reaches the server's count,
								// e.g. count 25 with pages of 10, 10 and 5 gives 10, 20, then 25
								// >= 25.
								if (joiner.size() >= (Integer) joined.get("count")) {
									mHasMoreItems = false;
								}
							}

							mFailed = false;

						} else {
							mFailed = true;
							// The page was not loaded, so retry the same page next time
							mCurrentPage--;

						}
						// Posted on success and on error alike, so mIsLoading is always cleared
						// and the footer spinner stopped.
						mHandler.post(mLoadMoreRunnable);

					}

					@Override
					public void onCompleted(Object result, Exception error) {
						onCompleted((Map<String, Object>) result, error);
					}
				});

			}

		}, new Closure() {
			// Maps each cached entry to its "id" string.
			public String doBusiness(Map<String, Object> my) {
				return (String) my.get("id");
			}

			@Override
			public Object doBusiness(Object obj) {
				return doBusiness((Map<String, Object>) obj);
			}
		}, 0);

	}

	/**
	 * Returns the cached entries for "event_joined", with maxAge passed to the cache service; the
	 * first closure fetches page 1 and replaces the adapter contents.
	 */
	private List<Map<String, Object>> doRefresh(int maxAge) {
		mListView.stopLoadMore();
		return mDataCacheService.getAndRefreshCachedData("event_joined", new Closure() {
			public Void doBusiness(final CacheRefresher cacheRefresher) {
				mListView.startRefresh();

				// A refresh always restarts paging, so a later load-more asks for page 2.
				mCurrentPage = 1;
				fetchSharedImages(cacheRefresher);
				return null;
			}

			@Override
			public Object doBusiness(Object obj) {
				return doBusiness((CacheRefresher) obj);
			}

			void fetchSharedImages(final CacheRefresher cacheRefresher) {
				mActivitiesService.joined(mMe.getStatus().getCurrentLoginMemberId(), mCurrentPage, new CompletionBlock() {

					public void onCompleted(final Map<String, Object> response, Exception error) {

						if (error == null) {
							final Map<String, Object> joined = (Map<String, Object>) response.get("activity_joined");
							List<Map<String, Object>> activity_join_list = (List<Map<String, Object>>) joined.get("list");
							// The true flag is passed along with page 1, unlike the insertToCache
							// call that load-more uses for later pages.
							cacheRefresher.addToCache(activity_join_list, true);
							List<Event> events = Event.parseEvent(activity_join_list);
							Event.sortEvent(events);
							mAdapter.setData(events);
							// More pages exist while page 1 holds fewer items than the count, e.g.
							// 10 of 25 sets true, 25 of 25 sets false.
							if (activity_join_list != null && activity_join_list.size() < (Integer) joined.get("count")) {
								mHasMoreItems = true;
							} else {
								mHasMoreItems = false;
							}
							mAdapter.notifyDataSetChanged();

						}

						// Posted even on error so the pull-to-refresh header is always stopped.
						mHandler.post(mRefreshRunnable);

					}

					@Override
					public void onCompleted(Object result, Exception error) {
						onCompleted((Map<String, Object>) result, error);
					}
				});

			}

		}, new Closure() {
			public String doBusiness(Map<String, Object> my) {
				return (String) my.get("id");
			}

			@Override
			public Object doBusiness(Object obj) {
				return doBusiness((Map<String, Object>) obj);
			}
		}, maxAge);

	}

	@Override
	public void onRefresh() {
		doRefresh(0);
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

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

			// Adds the default_null_item footer at most once, using the footer count as the check.
			if (mListView.getFooterViewsCount() < 2) {
				final View footerView = LayoutInflater.from(mListView.getContext()).inflate(R.layout.default_null_item, null);
				mListView.addFooterView(footerView);
			}
			mListView.stopRefresh();
			if (mListView.getCount() > 0) {
				mListView.setSelection(0);
				mListView.smoothScrollToPosition(0);
				// Checks again after 100 ms and scrolls back to the top if the list is no longer
				// there.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mListView.getCount() > 0) {
							if (mListView.getFirstVisiblePosition() != 0) {
								mListView.setSelection(0);
								mListView.smoothScrollToPosition(0);
							}
						}
					}
				}, 100);
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		long former = ((TTApplication) getActivity().getApplicationContext()).getStartTime();
		List<Map<String, Object>> shareeS;
		// Uses maxAge 0 when the cache was last refreshed before the application's start time,
		// otherwise 900.
		if (mDataCacheService.getRefreshTime("event_joined") < former) {
			shareeS = doRefresh(0);
		} else {
			shareeS = doRefresh(900);
		}
		List<Event> joined = Event.parseEvent(shareeS);
		Event.sortEvent(joined);
		mAdapter.setData(joined);

		// An empty or null cache leaves mHasMoreItems unchanged.
		if (shareeS != null && shareeS.size() > 0) {
			mHasMoreItems = true;
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean hasMoreItems() {
		return mHasMoreItems;
	}

	@Override
	public boolean isFailed() {
		// Any network type other than 1 reports failure whatever mFailed holds.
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
		// Skips the request while one is in flight; mFailed is cleared so the button shows
		// loading, not the error state.
		if (!mIsLoading) {
			mIsLoading = true;
			mFailed = false;
			mListView.startLoadMore();
			doLoadMore();
		}

	}

}
