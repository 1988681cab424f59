/*
 * Shows a home feed that is held in a data cache under the key "home_page_2", fills it from the
 * shares service and pages further entries using the time of the last cached entry. Refresh and
 * load-more both call getAndRefreshCachedData with a closure that calls newindex. The network
 * callback writes the result through the CacheRefresher, then posts a runnable to mHandler that
 * reads the whole cache back into the adapter and updates mLastPhotoTime. mIsLoading and
 * mHasMoreItems gate scroll-triggered loads. A broadcast receiver reacts to photo upload and
 * sharing actions, and a delayed handler message starts a background upload of push binding ids.
 */
package com.zallarel.tiantian.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.inject.Inject;
import com.zallarel.tiantian.AppContext;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.CacheRefresher;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.model.member.Friend;
import com.zallarel.tiantian.service.FriendsService;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.ui.adapter.FeedAdapter;
import com.zallarel.tiantian.ui.adapter.MainFeedAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.widget.XListView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;
import unnamed.BroadcastUtils;

/**
 * Serves as the XListView listener for pull-to-refresh, load-more and scroll events, and as the
 * state source that LoadMoreButton queries.
 */
public class HeadlinesFragment extends RoboListFragment implements
		XListView.IXListViewListener, XListView.OnXScrollListener,
		LoadMoreButton.LoadMoreInterface {
	private XListView mListView;
	private MainFeedAdapter mAdapter;

	// data service
	@Inject
	private MembersService mService;
	@Inject
	SharesService mSharesService;
	@Inject
	FriendsService mFriendsService;
	@Inject
	MembersService mMemService;
	@Inject
	Me mMe;
	@Inject
	DataCacheService mDataCacheService;
	@Inject
	SharingPhotosStore mSharingPhotosStore;

	/**
	 * Set true when a load-more request returns an exception and reset on success or at the start
	 * of loadMore.
	 */
	private boolean mFailed = false;

	/**
	 * The "time" of the last cached entry, sent as a string to newindex as the paging position for
	 * load-more.
	 */
	private long mLastPhotoTime;

	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that constructs
	 * the fragment; callbacks use it to move cache reads back to that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Set true whenever a cache read yields entries and false when a load-more page comes back
	 * empty; onScroll checks it before loading.
	 */
	private boolean mHasMoreItems = false;

	private boolean mIsLoading = false;

	/**
	 * Posted after every load-more callback, on success or failure, so the footer spinner always
	 * stops and the adapter is reset to the full cached list.
	 */
	private Runnable mLoadMoreRunnable = new Runnable() {
		public void run() {
			mListView.stopLoadMore();

			List<Map<String, Object>> cachedEntries = mDataCacheService
					.getCachedData("home_page_2");
			mAdapter.setData("home_page_2", cachedEntries);
			updateLastPhotoTime(cachedEntries);

			// Cleared only here, after the adapter has the new data, so scroll events keep being
			// ignored until then.
			mIsLoading = false;
		}
	};

	private void doLoadMore() {
		mIsLoading = true;
		// Passes 0 as the last argument; the second closure gives the cache each entry's "id"
		// string as its key.
		mDataCacheService.getAndRefreshCachedData(
				"home_page_2",
				new Closure<CacheRefresher, Void>() {
					public Void doBusiness(final CacheRefresher cacheRefresher) {
						mSharesService
								.newindex(
										null,
										String.valueOf(mLastPhotoTime),
										new CompletionBlock<Map<String, Object>>() {
											public void onCompleted(
													Map<String, Object> result,
													Exception e) {
												if (e == null) {
													// 补节操而已
													if (getView() != null && getListView()
															.getFooterViewsCount() < 2) {
														View nullview = getActivity()
																.getLayoutInflater()
																.inflate(
																		R.layout.default_null_item,
																		null);
														getListView()
																.addFooterView(
																		nullview);
													}
													List<Map<String, Object>> voList = (List<Map<String, Object>>) result
															.get("shares");
													cacheRefresher
															.insertToCache(voList);
													// An empty page marks the end of the feed; a
													// non-empty page does not set the flag back to true
													// here.
													if (voList.size() == 0) {
														mHasMoreItems = false;
													}
													mFailed = false;
												} else {
													// On error the cache is left as it was, but the
													// runnable is still posted below.
													mFailed = true;
												}

												mHandler.post(mLoadMoreRunnable);
											}
										});
						return null;
					}
				}, new Closure<Map<String, Object>, String>() {
					public String doBusiness(Map<String, Object> entry) {
						return (String) entry.get("id");
					}
				}, 0);
	}

	/**
	 * Entry point for both the LoadMoreButton and onLoadMore; returns at once while a request is
	 * in flight.
	 */
	public void loadMore() {
		if (mIsLoading)
			return;
		mIsLoading = true;
		mFailed = false;
		mListView.startLoadMore();
		doLoadMore();
	}

	@Override
	public boolean isLoading() {
		return mIsLoading;
	}

	@Override
	public boolean hasMoreItems() {
		return mHasMoreItems;
	}

	@Override
	public boolean isFailed() {
		// Any network type other than 1 is reported as failed whatever mFailed holds.
		if (NetworkTypeService.getNetworkType() == 1)
			return mFailed;

		return true;
	}

	@Override
	public boolean isLoadMoreVisible() {
		return true;
	}

	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			// The refresh callback can arrive after the view is gone, so the runnable does nothing
			// in that case.
			if (getView() == null)
				return;
			mListView.stopRefresh();
			if (mListView.getCount() > 0) {
				mListView.setSelection(0);
				mListView.smoothScrollToPosition(0);
				// Repeats the jump to the top after 100 ms if the list is still not showing
				// position 0.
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

				// 补节操而已
				if (mListView.getFooterViewsCount() < 2) {
					View nullview = getActivity().getLayoutInflater().inflate(
							R.layout.default_null_item, null);
					mListView.addFooterView(nullview);
				}
			}

			List<Map<String, Object>> cachedEntries = mDataCacheService
					.getCachedData("home_page_2");
			mAdapter.setData("home_page_2", cachedEntries);
			updateLastPhotoTime(cachedEntries);
			if (cachedEntries != null && cachedEntries.size() > 0) {
				mHasMoreItems = true;
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Returns whatever getAndRefreshCachedData gives back, which onViewCreated uses as the initial
	 * list; expires is passed through (0 for pull-to-refresh and stale caches, 900 on network type
	 * 1).
	 */
	private List<Map<String, Object>> doRefresh(int expires) {
		return mDataCacheService.getAndRefreshCachedData(
				"home_page_2",
				new Closure<CacheRefresher, Void>() {
					public Void doBusiness(final CacheRefresher cacheRefresher) {
						mListView.startRefresh();
						mSharesService.newindex(null, null,
								new CompletionBlock<Map<String, Object>>() {
									public void onCompleted(
											Map<String, Object> result,
											Exception e) {
										if (e == null) {
											List<Map<String, Object>> voList = (List<Map<String, Object>>) result
													.get("shares");
											// Unlike load-more, refresh uses addToCache with true
											// instead of insertToCache.
											cacheRefresher.addToCache(voList,
													true);
										}
										// Posted even when e is set, so the refresh header is
										// stopped in every case.
										mHandler.post(mRefreshRunnable);
									}
								});
						return null;
					}
				}, new Closure<Map<String, Object>, String>() {
					public String doBusiness(Map<String, Object> entry) {
						return (String) entry.get("id");
					}
				}, expires);
	}

	// Collects followed members page by page (up to 150) and saves them
	private void getFriendsOfAPage(final List<Friend> friends, final int page) {
		mFriendsService.followsList(null, mMe.getStatus()
				.getCurrentLoginMemberId(), page, 30,
				new CompletionBlock<Map<String, Object>>() {
					public void onCompleted(Map<String, Object> result,
							Exception e) {
						if (e == null) {
							Iterator<Map<String, Object>> iterator = ((List<Map<String, Object>>) result
									.get("members")).iterator();
							while (iterator.hasNext()) {
								Map<String, Object> member = iterator.next();
								Friend friend = new Friend();
								friend.setMemberId((String) member.get("id"));
								friend.setNickName((String) member
										.get("login_name"));
								friends.add(friend);
							}
							// With 30 per page, pages 1 to 5 collect 150 friends, after which the
							// size test stops the recursion even if another page exists.
							if ((Boolean) result.get("have_next_page")
									&& friends.size() < 150) {
								getFriendsOfAPage(friends, page + 1);
								return;
							}
						}
						// Reached once: at the last page, at the 150 limit, or after a failed
						// request, which saves the friends gathered so far.
						Friend.saveAll(friends);
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_feed, container, false);
		// Starts push binding one second after the view is inflated.
		mDBHandler.sendEmptyMessageDelayed(0, 1000);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListView = (XListView) getListView();
		mListView.setOnScrollListener(HeadlinesFragment.this);
		mListView.setXListViewListener(HeadlinesFragment.this);
		mListView.setPullLoadEnable(true);

		mAdapter = new MainFeedAdapter(getActivity(),
				FeedAdapter.ViewMode.FEED_HOME,
				HeadlinesFragment.this, null);
		setListAdapter(mAdapter);
		mAdapter.loadSharingPhotos();

		List<Map<String, Object>> cachedEntries = null;

		long startTime = ((TTApplication) getActivity()
				.getApplicationContext()).getStartTime();
		// If the cache was last refreshed before the application's start time, it is refreshed
		// with expiry 0. Otherwise it is refreshed with 900 only on network type 1, and on any
		// other type it is read without a request.
		if (mDataCacheService.getRefreshTime("home_page_2") < startTime) {
			cachedEntries = doRefresh(0);
		} else {
			if (NetworkTypeService.getNetworkType() == 1) {
				cachedEntries = doRefresh(900);
			} else {
				cachedEntries = mDataCacheService
						.getCachedData("home_page_2");
			}
		}
		// Same steps as the end of mRefreshRunnable, applied to the list returned synchronously.
		mAdapter.setData("home_page_2", cachedEntries);
		updateLastPhotoTime(cachedEntries);
		if (cachedEntries != null && cachedEntries.size() > 0) {
			mHasMoreItems = true;
			mAdapter.notifyDataSetChanged();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_START");
		intentFilter
				.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_FAILED");
		intentFilter
				.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_START");
		intentFilter
				.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_FALED");
		intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_SHARED");
		intentFilter
				.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_CANCELED");
		BroadcastUtils.registerOwnReceiver(getActivity(), receiver, intentFilter);
	}

	@Override
	public void onXScrolling(View arg0) {
	}

	@Override
	public void onRefresh() {
		doRefresh(0);
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires only when exactly 10 items remain from the first visible one, e.g. 40 items with
		// item 30 first; repeated calls at that position are stopped by the guard in loadMore.
		if (mHasMoreItems && (totalItemCount - firstVisibleItem) == 10) {
			onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Leaves mLastPhotoTime unchanged when the list is null or empty, the last entry is null or it
	 * has no "time".
	 */
	private void updateLastPhotoTime(List<Map<String, Object>> cachedEntries) {
		if (cachedEntries != null && cachedEntries.size() > 0) {
			Map<String, Object> vo = cachedEntries.get(cachedEntries.size() - 1);
			if (vo != null) {
				Long time = (Long) vo.get("time");
				if (time != null)
					mLastPhotoTime = time;
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every registered action reloads the adapter's sharing photos; only PHOTO_SHARED also
			// starts a refresh.
			mAdapter.loadSharingPhotos();
			if (intent.getAction().equals(
					"com.zallarel.tiantian.action.PHOTO_SHARED")) {
				mListView.startRefresh();
				HeadlinesFragment.this.onRefresh();
			}
		}
	};

	@Override
	public boolean isPrivate() {
		return false;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * Retries every 10 seconds while Preferences is unavailable; otherwise the network call runs
	 * on a new thread instead of the handler's thread.
	 */
	Handler mDBHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Preferences pre = Preferences.getInstance(AppContext.getContext());
			if (pre == null) {
				sendEmptyMessageDelayed(0, 10000);
			} else {
				Thread thread = new Thread(new Runnable() {
					public void run() {
						updateBaiduPushBind();
					}
				});
				thread.start();
			}
		}
	};

	/**
	 * Sends the stored push user and channel ids, and clears both in Preferences only when the
	 * call completes without an exception.
	 */
	private void updateBaiduPushBind() {
		mService.update_device_info(Preferences.getInstance(
				AppContext.getContext()).getBDUserId(),
				Preferences.getInstance(AppContext.getContext())
						.getBDChannelId(),
				new CompletionBlock<Map<String, Object>>() {
					public void onCompleted(Map<String, Object> result,
							Exception e) {
						Log.d("push", "set device info ok");
						if (e == null) {
							Preferences.getInstance(AppContext.getContext())
									.setBDUserId(null);
							Preferences.getInstance(AppContext.getContext())
									.setBDChannelId(null);
						}
					}
				});
	}

}
