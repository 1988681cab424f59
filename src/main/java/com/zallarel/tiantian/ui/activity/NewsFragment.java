/*
 * Shows the "news" feed as a pull-to-refresh, load-more list backed by DataCacheService. Refresh
 * and load-more both call getAndRefreshCachedData with a callback that fetches from
 * FeedsService.get_feeds; when the reply arrives, a runnable is posted to mHandler that re-reads
 * the cached list, gives it to the adapter and updates the list widgets. onResume decides between
 * a network refresh and a plain cache read, and mListView is assigned in onViewCreated, which the
 * lifecycle runs first. The flags mIsLoading, mFailed and mHasMoreItems are shared between the
 * fetch callbacks and the LoadMoreButton queries. An empty refresh shows a placeholder header
 * whose button opens AddFriendsFragment.
 */
package com.zallarel.tiantian.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.service.FeedsService;
import com.zallarel.tiantian.ui.widget.DefaultNullTextView;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

import unnamed.BusinessCallback;
import unnamed.FeedsCallback;
import unnamed.CacheRefresher;
import unnamed.DataCacheService;
import unnamed.NewsAdapter;
import unnamed.NetworkUtils;

public class NewsFragment extends RoboListFragment implements LoadMoreButton.LoadMoreListener,
		XListView.XListViewListener, XListView.OnXScrollListener {
	@Inject
	DataCacheService mDataCacheService;
	@Inject
	FeedsService mFeedsService;

	private NewsAdapter mAdapter;

	/**
	 * Bound to the Looper of the thread that builds the fragment, so fetch callbacks hand their
	 * list and adapter work back to that thread by posting here.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Set by loadMore and doLoadMore, and cleared only at the end of mLoadMoreRunnable, so a
	 * load-more whose callback never arrives keeps further load-mores blocked.
	 */
	private boolean mIsLoading = false;
	private boolean mHasMoreItems = false;
	private boolean mFailed = false;

	private XListView mListView;

	/**
	 * The created_at of the last cached item, sent to get_feeds as the cursor for the next page.
	 */
	private long mLastPhotoTime;

	private DefaultNullTextView mDtv;

	/**
	 * Kept so the previous listener can be removed before a new one is added, and again in
	 * onDestroy; otherwise each tap would stack another listener and each would call doRefresh.
	 */
	private FragmentManager.OnBackStackChangedListener mBackStackListener;

	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			// The fetch callback can arrive after the fragment is detached, when getActivity() and
			// the placeholder's context are gone.
			if (getActivity() == null)
				return;
			mListView.stopRefresh();
			// scroll to top
			if (mListView.getCount() > 0) {
				mListView.setSelection(0);
				mListView.smoothScrollToPosition(0);
				// A second try after 100 ms, in case the first smooth scroll stopped short of the
				// top.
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

			List<Map<String, Object>> result_data = mDataCacheService
					.getCachedData("news");

			mAdapter.setData("news", result_data);

			// The header count check keeps repeated empty refreshes from adding the placeholder
			// again once the header count is above two.
			if (result_data == null && mListView.getHeaderViewsCount() <= 2) {
				if (mDtv == null)
					mDtv = new DefaultNullTextView(getActivity());

				mDtv.setText("当前没有动态哦", "你是不是关注的人太少了点");
				mDtv.getView().findViewById(R.id.default_null_btn)
						.setVisibility(View.VISIBLE);
				mDtv.getView().findViewById(R.id.default_null_btn)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								FragmentManager fragmentManager = getActivity()
										.getSupportFragmentManager();

								if (mBackStackListener != null)
									fragmentManager
											.removeOnBackStackChangedListener(mBackStackListener);
								mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
											@Override
											public void onBackStackChanged() {
												Activity activity = getActivity();
												if (activity instanceof HomeActivity)
													((HomeActivity) activity)
															.showTitleBar();

												// Any back stack change, including returning from
												// AddFriendsFragment, shows the title bar and runs a
												// refresh with 0 as the timeout argument.
												doRefresh(0);
											}
										};
								fragmentManager
										.addOnBackStackChangedListener(mBackStackListener);

								AddFriendsFragment fragment = new AddFriendsFragment();
								FragmentTransaction transaction = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								transaction.replace(android.R.id.tabcontent,
										fragment);
								transaction
										.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
								transaction.addToBackStack(null);
								transaction.commit();
							}
						});
				mListView.addHeaderView(mDtv.getView());
				mAdapter.notifyDataSetChanged();

				// Nothing to page past, so pull-to-load is turned off until a refresh finds items.
				mListView.setPullLoadEnable(false);
			} else if (result_data != null && result_data.size() > 0) {
				mListView.setPullLoadEnable(true);
				mHasMoreItems = true;

				if (mDtv != null) {
					mListView.removeHeaderView(mDtv.getView());
				}

				mAdapter.notifyDataSetChanged();
			}
		}
	};

	private Runnable mLoadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs after both success and failure; on failure mFailed was already set by the fetch
			// callback.
			mListView.stopLoadMore();

			List<Map<String, Object>> result_data = mDataCacheService
					.getCachedData("news");

			mAdapter.setData("news", result_data);

			// Moves the cursor to the last item now in the cache, so the next page starts after
			// it.
			updateLastPhotoTime(result_data);

			mIsLoading = false;
		}
	};

	/**
	 * Returns what getAndRefreshCachedData returns right away; the network result only reaches the
	 * adapter later, through mRefreshRunnable. The second callback gives the cache each item's
	 * "feed_id" string as its key.
	 */
	private List<Map<String, Object>> doRefresh(int checkin_timeout) {
		return mDataCacheService.getAndRefreshCachedData("news",
				new BusinessCallback<Void, CacheRefresher>() {
					@Override
					public Void doBusiness(
							final CacheRefresher refresher) {

						mListView.startRefresh();
						mFeedsService.get_feeds(null,
								new FeedsCallback<Map<String, Object>>() {
									@Override
									public void onCompleted(
											Map<String, Object> result,
											Exception exception) {
										if (exception == null) {
											// Unchecked cast of the reply's "data" entry; nothing
											// here checks that the entry is present.
											List<Map<String, Object>> result_list = (List<Map<String, Object>>) result
													.get("data");

											refresher.addToCache(result_list, true);
										}

										// Posted whether or not the fetch failed, so the refresh
										// spinner always stops.
										mHandler.post(mRefreshRunnable);
									}
								});

						return null;
					}
				}, new BusinessCallback<String, Map<String, Object>>() {
					@Override
					public String doBusiness(final Map<String, Object> item) {
						return (String) item.get("feed_id");
					}
				}, checkin_timeout);
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		mAdapter = new NewsAdapter(getActivity());
		setListAdapter(mAdapter);
	}

	@Override
	public void onDestroy() {
		if (mBackStackListener != null && getActivity() != null) {
			getActivity().getSupportFragmentManager()
					.removeOnBackStackChangedListener(mBackStackListener);
			mBackStackListener = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_feed,
				container, false);
	}

	/**
	 * Same flow as doRefresh, but it passes mLastPhotoTime as a decimal string cursor and uses
	 * insertToCache instead of addToCache.
	 */
	public void doLoadMore() {
		mIsLoading = true;

		mDataCacheService.getAndRefreshCachedData("news",
				new BusinessCallback<Void, CacheRefresher>() {
					@Override
					public Void doBusiness(
							final CacheRefresher refresher) {

						Log.e("", mLastPhotoTime + "");
						mFeedsService.get_feeds(mLastPhotoTime + "",
								new FeedsCallback<Map<String, Object>>() {
									@Override
									public void onCompleted(
											Map<String, Object> result,
											Exception exception) {
										if (exception == null) {
											List<Map<String, Object>> result_list = (List<Map<String, Object>>) result
													.get("data");
											refresher.insertToCache(result_list);

										} else {
											mFailed = true;
										}

										mHandler.post(mLoadMoreRunnable);
									}
								});

						return null;
					}
				}, new BusinessCallback<String, Map<String, Object>>() {
					@Override
					public String doBusiness(final Map<String, Object> item) {
						return (String) item.get("feed_id");
					}
				}, 0);
	}

	@Override
	public void onRefresh() {
		doRefresh(0);
	}

	private void updateLastPhotoTime(List<Map<String, Object>> data) {
		Log.d("", data + "");

		if (data != null && data.size() > 0) {
			Map<String, Object> photo_map = data.get(data.size() - 1);
			Log.d("", photo_map + "");

			if (photo_map != null) {
				try {
					// Unboxing a missing created_at throws NullPointerException; it is caught
					// here, and the previous cursor value is kept.
					mLastPhotoTime = (Long) photo_map.get("created_at");
				} catch (NullPointerException e) {
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		long app_start_time = ((TTApplication) getActivity().getApplicationContext())
				.getStartTime();

		List<Map<String, Object>> result_data = null;

		// If the cache was last refreshed before the app started, it always refreshes; otherwise
		// it refreshes with 900 as the timeout argument when getNetworkType() returns 1, and only
		// reads the cache for any other network type.
		if (mDataCacheService.getRefreshTime("news") < app_start_time)
			result_data = doRefresh(0);
		else if (NetworkUtils.getNetworkType() == 1)
			result_data = doRefresh(900);
		else
			result_data = mDataCacheService.getCachedData("news");

		mAdapter.setData("news", result_data);

		updateLastPhotoTime(result_data);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The default_null_item footer is added only while the list has fewer than two footers.
		if (getListView().getFooterViewsCount() < 2) {
			View footerView = getActivity().getLayoutInflater().inflate(
					R.layout.default_null_item, null);
			getListView().addFooterView(footerView);
		}

		mListView = (XListView) getListView();
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setOnScrollListener(this);

		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_list_header_placeholer, null);
		mListView.addTopHeaderView(headerView);
	}

	@Override
	public boolean hasMoreItems() {
		return mHasMoreItems;
	}

	@Override
	public boolean isFailed() {
		// Reports failure for every network type other than 1, whatever mFailed says.
		if (NetworkUtils.getNetworkType() == 1)
			return mFailed;
		else
			return true;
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
		// onScroll can fire this many times in a row; the guard lets only one load-more run at a
		// time.
		if (!mIsLoading) {
			mIsLoading = true;
			mFailed = false;

			mListView.startLoadMore();
			doLoadMore();
		}
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when exactly 10 rows remain from the first visible row to the end, for example
		// total 30 with first visible 20; totalItemCount counts headers and footers too.
		if (totalItemCount - firstVisibleItem == 10)
			onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onXScrolling(View view) {
	}
}
