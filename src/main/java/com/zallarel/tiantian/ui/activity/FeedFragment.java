/*
 * Shows the "home_page" feed from the data cache service as a pull-to-refresh list that also loads
 * more items as the user scrolls. doRefresh and doLoadMore ask the cache service to refresh that
 * key: the shares service request fills the cache through the given refresher, and the callback
 * then posts a runnable to mHandler. That runnable reads the cache back into the adapter and
 * records the last item's time as the cursor for the next page. mIsLoading, mHasMoreItems and
 * mFailed are shared with the adapter through the LoadMoreButton.Host methods. A broadcast
 * receiver registered in onViewCreated and unregistered in onDestroyView reacts to photo upload
 * and sharing events.
 */
package com.zallarel.tiantian.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zallarel.tiantian.service.FriendsService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.widget.DefaultNullTextView;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

import unnamed.AccountManager;
import unnamed.CacheBusiness;
import unnamed.CacheRefresher;
import unnamed.DataCacheService;
import unnamed.FeedAdapter;
import unnamed.Friend;
import unnamed.Listing;
import unnamed.NetworkUtils;
import unnamed.RequestCallback;
import unnamed.SharingPhotosStore;

/**
 * Acts as the load-more host (passed as this to FeedAdapter) and as the list's refresh and scroll
 * listener.
 */
public class FeedFragment extends RoboListFragment implements LoadMoreButton.Host,
XListView.XListViewListener, XListView.OnXScrollListener {
	
	View v;

	/**
	 * Set by loadMore and doLoadMore and cleared only in mLoadMoreRunnable, so at most one
	 * load-more request runs at a time.
	 */
	private boolean mIsLoading = false;
	private XListView mListView;
	private FeedAdapter mAdapter;
	/**
	 * Records whether the last load-more request failed; isFailed reports it only on network type
	 * 1.
	 */
	private boolean mFailed = false;
	private DefaultNullTextView mDtv;

	@Inject
	DataCacheService mDataCacheService;

	@Inject
	SharesService mSharesService;

	@Inject
	FriendsService mFriendsService;

	@Inject
	AccountManager mMe;
	
	@Inject
	SharingPhotosStore mSharingPhotosStore;
	
	private View mHomeBtn;

	/**
	 * "time" of the last item in the current listing, sent as the second argument of index() so a
	 * load-more request asks for items after it.
	 */
	private long mLastPhotoTime;

	/**
	 * Bound to the looper of the thread that creates the fragment; network callbacks post through
	 * it so adapter and list changes run on that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Runs after every load-more request, on success or failure, and rereads the whole cached list
	 * rather than the response, so the adapter shows the cache with the new page merged in.
	 */
	private Runnable mLoadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			mListView.stopLoadMore();
			List<Map<String, Object>> listings = mDataCacheService
					.getCachedData("home_page");
			mAdapter.setData("home_page", listings);
			updateLastPhotoTime(listings);

			// Cleared only after the adapter has the new data, so scroll-triggered loads stay
			// blocked until then.
			mIsLoading = false;
		}
	};

	/**
	 * Runs after every refresh request: stops the refresh indicator, scrolls to the top, reloads
	 * the cached list, then shows either the items or an empty-state header.
	 */
	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			mListView.stopRefresh();
			
			if (mListView.getCount() > 0) {
				mListView.setSelection(0);
				mListView.smoothScrollToPosition(0);
				// scroll to the top once more if the first attempt did not reach it
				mListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (mListView.getCount() > 0 && mListView.getFirstVisiblePosition() != 0) {
							mListView.setSelection(0);
							mListView.smoothScrollToPosition(0);
						}
					}
				}, 100);
			}

			List<Map<String, Object>> listings = mDataCacheService
					.getCachedData("home_page");
			mAdapter.setData("home_page", listings);
			updateLastPhotoTime(listings);
			
			// With items present, load-more is enabled and any empty-state header from an earlier
			// empty refresh is removed.
			if (listings != null && listings.size() > 0) {
				mHasMoreItems = true;
				mAdapter.notifyDataSetChanged();
				mListView.setPullLoadEnable(true);
				
				if (mDtv != null) {
					mListView.removeHeaderView(mDtv.getView());
				}
			}
			else {
				// Adds the empty-state header only while the list has no more than two header
				// views, and disables load-more since there is nothing to page.
				if (mListView.getHeaderViewsCount() <= 2) {
					if (mDtv == null) {
						mDtv = new DefaultNullTextView(getActivity());
					}
					mDtv.setText("当前你尚无关注的用户", "快关注点好友吧");

					View view = mDtv.getView().findViewById(R.id.default_null_btn);
					view.setVisibility(View.VISIBLE);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Captures the back-stack depth before pushing AddFriendsFragment; for
							// example with entryCount 0 the push makes it 1 and the listener
							// returns, and pressing back drops it to 0, so the listener removes
							// itself, shows the title bar and refreshes the feed.
							final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
							final int entryCount = fragmentManager.getBackStackEntryCount();
							fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
								
								@Override
								public void onBackStackChanged() {
									if (fragmentManager.getBackStackEntryCount() > entryCount) return;
									fragmentManager.removeOnBackStackChangedListener(this);
									Activity act = getActivity();
									if (act instanceof HomeActivity) {
										((HomeActivity) act).showTitleBar();
									}
									
									doRefresh(0);
								}
							});
							AddFriendsFragment profile = new AddFriendsFragment();
							FragmentManager fm = getActivity().getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							ft.replace(android.R.id.tabcontent, profile);
							ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
							ft.addToBackStack(null);
							ft.commit();
						}
					});
					
					mListView.addHeaderView(mDtv.getView());
					mAdapter.notifyDataSetChanged();
					mListView.setPullLoadEnable(false);
				}
			}
		}
	};


	/**
	 * Returns whatever getAndRefreshCachedData returns, which onViewCreated uses as the first
	 * listing. The first business fetches the first page (both index arguments null) and adds it
	 * to the cache with true; the second maps each item to its "id" string for the cache service.
	 * The interval is passed through unchanged.
	 */
	private List<Map<String, Object>> doRefresh(int interval) {
		return mDataCacheService.getAndRefreshCachedData("home_page",
				new CacheBusiness<Void, CacheRefresher>() {
			@Override
			public Void doBusiness(final CacheRefresher refresher) {
				mListView.startRefresh();
				mSharesService.index(null, null, new RequestCallback<Map<String, Object>>() {
					@Override
					public void onCompleted(Map<String, Object> result,
							Exception error) {
						if (error == null) {
							refresher.addToCache((List<Map<String, Object>>) result
									.get("shares"), true);
						}
						// Posted on error as well, so the refresh indicator is always stopped.
						mHandler.post(mRefreshRunnable);
					}
				});
				return null;
			}
		}, new CacheBusiness<String, Map<String, Object>>() {
			public String doBusiness(Map<String, Object> listing) {
					return (String) listing.get("id");
			}
		}, interval);
	}

	private boolean mHasMoreItems = false;

	@Override
	public boolean hasMoreItems() {
		return mHasMoreItems;
	}

	@Override
	public boolean isFailed() {
		// On any network type other than 1 this reports failure whatever mFailed holds.
		if (NetworkUtils.getNetworkType() == 1) return mFailed;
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
	
	/**
	 * Unlike doRefresh, the response goes to insertToCache, and a null or empty page clears
	 * mHasMoreItems so no further pages are offered.
	 */
	private void doLoadMore() {
		mIsLoading = true;
		
		mDataCacheService.getAndRefreshCachedData(
				"home_page", new CacheBusiness<Void, CacheRefresher>() {
					@Override
					public Void doBusiness(final CacheRefresher refresher) {
						mSharesService.index(null, String.valueOf(mLastPhotoTime),
								new RequestCallback<Map<String, Object>>() {
									@Override
									public void onCompleted(Map<String, Object> result,
											Exception error) {
										if (error == null) {
											List<Map<String, Object>> photos = (List<Map<String, Object>>)result.get("shares");
											refresher.insertToCache(photos);
											
											if (photos == null || photos.size() == 0) mHasMoreItems = false;
											
											mFailed = false;
										} else {
											mFailed = true;
										}
										mHandler.post(mLoadMoreRunnable);
									}
								});
						return null;
					}
				}, new CacheBusiness<String, Map<String, Object>>() {
					@Override
					public String doBusiness(Map<String, Object> obj) {
						return (String) obj.get("id");
					}
				}, 0);
	}

	@Override
	public void loadMore() {
		// Repeated triggers from onScroll or the button are ignored while a request is running.
		if (mIsLoading) return;

		mIsLoading = true;
		mFailed = false;
		
		mListView.startLoadMore();

		doLoadMore();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("FeedFragment", "Feed fragment onCreate()");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		Log.d("FeedFragment", "Feed fragment onResume()");
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("FeedFragment", "Feed fragment onCreateView()");
		View v = inflater.inflate(R.layout.fragment_feed, container,
				false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Adds the default_null_item footer only while the list has fewer than two footer views.
		if (getListView().getFooterViewsCount() < 2) {
			View v = getActivity().getLayoutInflater().inflate(R.layout.default_null_item, null);
			getListView().addFooterView(v);
		}
		
		// The layout's list must be an XListView or this cast fails.
		mListView = (XListView) getListView();
		mListView.setOnScrollListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_header_placeholer, null);
		mListView.addTopHeaderView(header);

		mAdapter = new FeedAdapter(getActivity(), Listing.Kind.FEED, this, null);
		setListAdapter(mAdapter);
		mAdapter.loadSharingPhotos();
		
		long startTime = ((TTApplication)getActivity().getApplicationContext()).getStartTime();
		mDataCacheService.getCachedData("home_page");
		List<Map<String, Object>> listings = null;
		// If the cache was last refreshed before the application's start time, refresh with
		// interval 0; otherwise refresh with interval 900 on network type 1, and on other networks
		// just read the cache.
		if (mDataCacheService.getRefreshTime("home_page") < startTime) {
			listings = doRefresh(0);
		} else {
			if (NetworkUtils.getNetworkType() == 1) listings = doRefresh(900);
			else listings = mDataCacheService
					.getCachedData("home_page");
		}

		mAdapter.setData("home_page", listings);
		updateLastPhotoTime(listings);

		// mHasMoreItems becomes true only when the initial listing is non-empty.
		if (listings != null && listings.size() > 0) {
			mHasMoreItems = true;
			mAdapter.notifyDataSetChanged();
		}
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_START");
		intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_FAILED");
		intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_START");
		intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_FALED");
		intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_SHARED");
		intentFilter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_CANCELED");
		// Registered on the activity each time the view is created; onDestroyView must unregister
		// it before the view goes away.
		getActivity().registerReceiver(receiver, intentFilter);
	}
	
	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * Takes "time" from the last element; a null or empty list or a null last element leaves the
	 * previous value. A missing "time" makes unboxing the null Long throw NullPointerException,
	 * which is caught, so the old cursor stays.
	 */
	private void updateLastPhotoTime(List<Map<String, Object>> data) {
		if (data != null && data.size() > 0) {
			Map<String, Object> lastPhoto = data.get(data.size() - 1);
			if (lastPhoto != null) {
				try {
					mLastPhotoTime = (Long) lastPhoto.get("time");
				}
				catch(NullPointerException e) {

				}
			}
		}
	}

	/**
	 * Fetches followed members 30 per page for the logged-in member and recurses on page + 1 while
	 * the server reports a next page and fewer than 150 friends are collected; for example, five
	 * full pages give 150 and stop. When paging ends or a request fails, everything collected so
	 * far is saved with Friend.saveAll.
	 */
	private void getFriendsOfAPage(final List<Friend> friends, final int page) {
		mFriendsService.followsList(null,
				mMe.getStatus().getCurrentLoginMemberId(), page, 30,
				new RequestCallback<Map<String, Object>>() {
					@Override
					public void onCompleted(Map<String, Object> result,
							Exception error) {
						if (error == null) {
							List<Map<String, Object>> items = (List<Map<String, Object>>) result
									.get("members");

							for (Map<String, Object> item : items) {
								Friend fri = new Friend();
								fri.setMemberId((String) item.get("id"));
								fri.setNickName((String) item.get("login_name"));
								friends.add(fri);
							}

							if ((Boolean) result.get("have_next_page")
									&& friends.size() < 150)
								getFriendsOfAPage(friends, page + 1);
							else {
								Friend.saveAll(friends);
							}
						} else {
							Friend.saveAll(friends);
						}
					}
				});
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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires only when exactly 10 items remain from the first visible position as the list
		// counts them, e.g. 40 total with first visible 30; loadMore's own guard drops repeats.
		if (totalItemCount - firstVisibleItem == 10) {
			onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onXScrolling(View view) {
		
	}

	/**
	 * Any of the six registered actions reloads the adapter's sharing photos; only PHOTO_SHARED
	 * also shows the refresh indicator and refreshes the feed.
	 */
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

}
