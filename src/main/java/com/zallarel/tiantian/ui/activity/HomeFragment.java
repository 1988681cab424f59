/*
 * Shows the home feed of shares in an XListView through a FeedAdapter, with all feed data passing
 * through DataCacheService under the key "home_page_2". onViewCreated either refreshes from the
 * network or shows the cache. doRefresh and doLoadMore let the cache service run a newindex
 * request that writes into the cache, and their callbacks post mRefreshRunnable or
 * mLoadMoreRunnable, which re-read the cache into the adapter. The scroll, load-more and callback
 * paths share mLastPhotoTime, mHasMoreItems, mIsLoading and mFailed. A broadcast receiver lives
 * from onViewCreated to onDestroyView, and mDBHandler sends push device info once PushManager
 * becomes available.
 */
package com.zallarel.tiantian.ui.activity;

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
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.service.FriendsService;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.widget.XListView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

import unnamed.AccountManager;
import unnamed.AppUtils;
import unnamed.CacheBusiness;
import unnamed.CacheRefresher;
import unnamed.DataCacheService;
import unnamed.FeedAdapter;
import unnamed.FeedLoader;
import unnamed.FeedType;
import unnamed.Friend;
import unnamed.NetworkUtils;
import unnamed.PushManager;
import unnamed.RequestCallback;
import unnamed.SharingPhotosStore;

/**
 * Serves as the list's pull-to-refresh and scroll listener, and as the FeedLoader.Listener passed
 * to the adapter, which asks it for hasMoreItems, isLoading, isFailed and loadMore.
 */
public class HomeFragment extends RoboListFragment implements
		XListView.XListViewListener,
		XListView.OnXScrollListener,
		FeedLoader.Listener {

	private XListView mListView;
	private FeedAdapter mAdapter;
	/**
	 * Set by the load-more callback, but isFailed reports it only while on Wi-Fi.
	 */
	private boolean mFailed = false;
	private Handler mHandler = new Handler();
	/**
	 * The "time" of the last item shown, sent by doLoadMore as the cursor for older shares; it
	 * stays 0 until a list with a time arrives.
	 */
	private long mLastPhotoTime;
	/**
	 * Becomes true only when a non-empty list is shown, and false when a load-more returns zero
	 * shares; onScroll checks it before loading more.
	 */
	private boolean mHasMoreItems = false;
	/**
	 * Set by loadMore and cleared only in mLoadMoreRunnable, so a second load-more cannot start
	 * until the first has posted its result.
	 */
	private boolean mIsLoading = false;


	@Inject
	FriendsService mFriendsService;
	@Inject
	SharesService mSharesService;
	@Inject
	AccountManager mMe;
	@Inject
	DataCacheService mDataCacheService;

	@Inject
	SharingPhotosStore mSharingPhotosStore;
	@Inject
	MembersService mMemService;
	
	/**
	 * The MembersService used by updateBaiduPushBind.
	 */
	@Inject
	private MembersService mService;
	
	/**
	 * Runs after every load-more callback, on success or failure. It redraws the whole cached list
	 * rather than appending, so the adapter matches the cache.
	 */
	private Runnable mLoadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			mListView.stopLoadMore();
			List<Map<String, Object>> list = mDataCacheService
					.getCachedData("home_page_2");
			mAdapter.setData("home_page_2", list);
			updateLastPhotoTime(list);
			mIsLoading = false;
		}
	};

	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			// The request can finish after the view is destroyed, and touching mListView then
			// would act on a dead list.
			if (getView() == null)
				return;
			mListView.stopRefresh();
			if (mListView.getCount() > 0) {
				mListView.setSelection(0);
				mListView.smoothScrollToPosition(0);
				// Scroll to the top again in case the first scroll did not
				// take effect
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
				
				// Add an empty footer item if not added yet
				if (mListView.getFooterViewsCount() < 2) {
					View view = getActivity().getLayoutInflater().inflate(R.layout.default_null_item, null);
					mListView.addFooterView(view);
				}
			}
			List<Map<String, Object>> list = mDataCacheService
					.getCachedData("home_page_2");
			mAdapter.setData("home_page_2", list);
			updateLastPhotoTime(list);
			// An empty cache leaves mHasMoreItems at its previous value.
			if (list != null && list.size() > 0) {
				mHasMoreItems = true;
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * The list returned by getAndRefreshCachedData is ignored here; the screen updates only
	 * through mLoadMoreRunnable. A limit of 0 is the same value onRefresh passes for a forced
	 * refresh.
	 */
	private void doLoadMore() {
		mIsLoading = true;

		// Try to get older shares which time are less than mLastPhotoTime
		CacheBusiness<CacheRefresher, Void> loadBusiness = new CacheBusiness<CacheRefresher, Void>() {
			@Override
			public Void doBusiness(final CacheRefresher refresher) {
				mSharesService.newindex(null,
						String.valueOf(mLastPhotoTime),
						new RequestCallback<Map<String, Object>>() {
							@Override
							public void onCompleted(
									Map<String, Object> results, Exception exception) {
								if (exception == null) {
									if (getListView().getFooterViewsCount() < 2) {
										View view = getActivity().getLayoutInflater().inflate(R.layout.default_null_item, null);
										getListView().addFooterView(view);
									}
									
									// Refresh cache with new data
									@SuppressWarnings("unchecked")
									List<Map<String, Object>> shares = (List<Map<String, Object>>) results
											.get("shares");
									// insertToCache merges the older page into the cached list,
									// and mLoadMoreRunnable then shows the merged result.
									refresher.insertToCache(shares);
									if (shares.size() == 0)
										mHasMoreItems = false;
									mFailed = false;
								} else {
									mFailed = true;
								}
								// mHandler was created with the fragment, so posting moves the
								// list update onto that thread whatever thread the callback runs
								// on.
								mHandler.post(mLoadMoreRunnable);
							}
						});
				return null;
			}
		};

		// Gives the cache service each share's "id" as its key.
		CacheBusiness<Map<String, Object>, String> keyBusiness = new CacheBusiness<Map<String, Object>, String>() {
			@Override
			public String doBusiness(Map<String, Object> context) {
				return (String) context.get("id");
			}
		};

		mDataCacheService.getAndRefreshCachedData("home_page_2", loadBusiness,
				keyBusiness, 0);
	}

	/**
	 * @param refreshTimeLimit
	 *            if refresh time beyond the time limit, do refresh
	 * @return the cached data
	 */
	private List<Map<String, Object>> doRefresh(int refreshTimeLimit) {
		// Fetches the newest shares (no cursor) and replaces them in the cache through
		// addToCache(shares, true). mRefreshRunnable is posted even on failure so the refresh
		// indicator stops. doRefresh returns the data already cached, so callers show that first
		// and the network result later.
		CacheBusiness<CacheRefresher, Void> refreshBusiness = new CacheBusiness<CacheRefresher, Void>() {
			@Override
			public Void doBusiness(final CacheRefresher refresher) {
				
				mListView.startRefresh();
				mSharesService.newindex(null, null,
						new RequestCallback<Map<String, Object>>() {
							@Override
							public void onCompleted(
									Map<String, Object> results, Exception exception) {
								if (exception == null) {
									@SuppressWarnings("unchecked")
									List<Map<String, Object>> shares = (List<Map<String, Object>>) results
											.get("shares");

									// Refresh cache with new data
									refresher.addToCache(shares, true);
								}
								mHandler.post(mRefreshRunnable);
							}
						});
				return null;
			}
		};

		CacheBusiness<Map<String, Object>, String> keyBusiness = new CacheBusiness<Map<String, Object>, String>() {
			@Override
			public String doBusiness(Map<String, Object> context) {
				return (String) context.get("id");
			}
		};

		return mDataCacheService.getAndRefreshCachedData("home_page_2",
				refreshBusiness, keyBusiness, refreshTimeLimit);
	}

	/**
	 * Pages through the current member's follows, 30 per page. It recurses while the server
	 * reports a next page and fewer than 150 friends are collected. With full pages, pages 1 to 5
	 * give 30, 60, 90, 120 and 150, so it stops after the fifth. Whatever was gathered is saved on
	 * completion and also on a request error.
	 */
	private void getFriendsOfAPage(final List<Friend> friends, final int page) {
		mFriendsService.followsList(null, mMe.getStatus()
				.getCurrentLoginMemberId(), page, 30,
				new RequestCallback<Map<String, Object>>() {
					@Override
					public void onCompleted(Map<String, Object> results,
							Exception exception) {
						if (exception == null) {
							@SuppressWarnings("unchecked")
							Iterator<Map<String, Object>> iterator = ((List<Map<String, Object>>) results
									.get("members")).iterator();
							while (iterator.hasNext()) {
								Map<String, Object> member = iterator.next();
								Friend friend = new Friend();
								friend.setMemberId((String) member.get("id"));
								friend.setNickName((String) member.get("login_name"));
								friends.add(friend);
							}
							// Fetch the next page until there is none or 150
							// friends are collected
							if ((Boolean) results.get("have_next_page")
									&& friends.size() < 150) {
								getFriendsOfAPage(friends, page + 1);
								return;
							}
							Friend.saveAll(friends);
							return;
						}
						Friend.saveAll(friends);
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Pairs with registerReceiver in onViewCreated, so the receiver never calls into a
		// destroyed view.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_feed, container, false);
		// Starts the push-binding poll one second after the view is created; each new view sends
		// another message.
		mDBHandler.sendEmptyMessageDelayed(0, 1000); 
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListView = (XListView) this.getListView();
		mListView.setOnScrollListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mAdapter = new FeedAdapter(this.getActivity(), FeedType.Kind.FEED_HOME, this,
				null);
		this.setListAdapter(mAdapter);

		// Add a place holder to listView header to prevent scroll to top item
		// 添加一个传位符，这样展开时，不会自动滚动到最顶端。
		View placeholder = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.view_list_header_placeholer, null);
		mListView.addTopHeaderView(placeholder);

		mAdapter.loadSharingPhotos();

		long startTime = ((TTApplication) getActivity().getApplicationContext())
				.getStartTime();
		long refreshTime = mDataCacheService.getRefreshTime("home_page_2");
		List<Map<String, Object>> list;
		// If the cache was last refreshed before this app run started, it always refreshes (limit
		// 0). Otherwise it refreshes only on Wi-Fi, passing 900 as the limit, and on other
		// networks it shows the cache.
		if (refreshTime < startTime) {
			list = doRefresh(0);
		} else {
			// When the last refresh time longer than the constraint, do new.
			if (NetworkUtils.getNetworkType() == android.net.ConnectivityManager.TYPE_WIFI) {
				list = doRefresh(900);
			} else {
				// If in no network or mobile network, just display cache
				// content
				list = mDataCacheService.getCachedData("home_page_2");
			}
		}
		// Shows cached data at once; fresh results arrive through mRefreshRunnable.
		mAdapter.setData("home_page_2", list);
		updateLastPhotoTime(list);
		if (list != null && list.size() > 0) {
			mHasMoreItems = true;
			mAdapter.notifyDataSetChanged();
		}

		// Every listed action reloads the sharing-photo rows, and only PHOTO_SHARED also triggers
		// a feed refresh.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_START");
		filter.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_FAILED");
		filter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_START");
		filter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_FALED");
		filter.addAction("com.zallarel.tiantian.action.PHOTO_SHARED"); // reload
																		// feed
		filter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_CANCELED");

		getActivity().registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAdapter.loadSharingPhotos();
			if (intent.getAction().equals(
					"com.zallarel.tiantian.action.PHOTO_SHARED")) {
				mListView.startRefresh();
				onRefresh();
			}
		}
	};

	@Override
	public void onRefresh() {
		doRefresh(0);
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	/**
	 * A null or empty list, a null last item or a missing "time" leaves mLastPhotoTime unchanged.
	 */
	private void updateLastPhotoTime(List<Map<String, Object>> pieces) {
		if (pieces != null && pieces.size() > 0) {
			Map<String, Object> last = pieces.get(pieces.size() - 1);
			if (last != null) {
				Long time = (Long) last.get("time");
				if (time != null)
					mLastPhotoTime = (long) time;
			}
		}
	}

	@Override
	public boolean hasMoreItems() {
		return mHasMoreItems;
	}

	public boolean isPrivate() {
		return false;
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
	public boolean isFailed() {
		// Off Wi-Fi this always reports failure, whatever mFailed holds.
		if (NetworkUtils.getNetworkType() == android.net.ConnectivityManager.TYPE_WIFI) {
			return mFailed;
		}
		return true;
	}

	@Override
	public void loadMore() {
		// Repeated scroll events can call this while a request is running; the flag makes them do
		// nothing until mLoadMoreRunnable clears it.
		if (!mIsLoading) {
			mIsLoading = true;
			mFailed = false;

			mListView.startLoadMore();
			doLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	// Waits until the push manager is available, then binds the push device info
	Handler	mDBHandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PushManager mm = PushManager.getInstance(AppUtils.getContext());
			if (mm == null) {
				sendEmptyMessageDelayed(0, 10*1000);
			}else{
				Thread t = new Thread(
						new Runnable() {
							public void run() {
								updateBaiduPushBind();	
							}
						}
					);
				
				t.start();
			}
		};
	};
	
	/**
	 * Sends the stored push user and channel ids. They are cleared only on success, so after a
	 * failure they stay stored for a later attempt.
	 */
	private void updateBaiduPushBind() {
		mService.update_device_info(
				PushManager.getInstance(AppUtils.getContext()).getBDUserId(), 
				PushManager.getInstance(AppUtils.getContext()).getBDChannelId(), 
				new RequestCallback<Map<String, Object>>() {
					@Override
					public void onCompleted(Map<String, Object> results,
							Exception exception) {
						
						Log.d("push", "set device info ok");
						
						if (exception == null) {
							PushManager.getInstance(AppUtils.getContext()).setBDUserId(null);
							PushManager.getInstance(AppUtils.getContext()).setBDChannelId(null);
						}
					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// While more items remain, load-more starts when exactly 10 rows remain from the first visible one, e.g. 40 rows
		// with row 30 on top. loadMore() ignores calls while a load is running, so repeated scroll
		// events start only one request.
		if (mHasMoreItems && totalItemCount - firstVisibleItem == 10)
			onLoadMore();
	}

	@Override
	public void onXScrolling(View view) {

	}

}
