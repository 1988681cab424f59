/*
 * Shows nearby shared photos in a grid-mode list that is filled from the "nearby_photos" cache and
 * refreshed or extended through the shares service. The first time the fragment becomes visible,
 * setUserVisibleHint picks between a forced refresh, a delayed refresh or cached data only.
 * Pull-to-refresh and radius changes go through doRefresh, and scrolling or the load-more button
 * go through loadMore and doLoadMore. Service callbacks post mRefreshRunnable or mLoadMoreRunnable
 * to mHandler, which stop the list's spinners and reload the adapter from the cache. mIsLoading,
 * mHasMoreItems and mFailed are shared with the load-more button through the LoadMoreInterface
 * methods.
 */
package com.zallarel.tiantian.ui.local;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.CacheRefresher;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.adapter.FeedAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.fragment.ActiveFragment;
import com.zallarel.tiantian.ui.widget.LoadMoreButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

/**
 * Acts as the pull-to-refresh, scroll and click listener for its own views, and as the state
 * source for LoadMoreButton.
 */
public class NearbyFragment extends RoboListFragment implements 
	                                                              XListView.IXListViewListener, View.OnClickListener,
	                                                              XListView.OnXScrollListener, LoadMoreButton.LoadMoreInterface {
	@Inject DataCacheService mDataCacheService;
	@Inject SharesService mSharesService;
	@Inject Me mMe;
	
	private View mActionBar;
	
	private XListView mListView;
	private PopupWindow mPopupWindow;
	private ListView mRadiusListView;
	private View mRadiusButton;
	
	private boolean mFailed = false;
	/**
	 * Created with the fragment, so the runnables posted here run on the thread that built it
	 * rather than on the service's callback thread.
	 */
	private Handler mHandler = new Handler();

	private boolean mHasMoreItems = false;
	private boolean mIsLoading = false;
	
	private FeedAdapter mAdapter;
	/**
	 * Index of the selected radius row (0 or 1), kept in Preferences; each request sends
	 * (index+1)*15000, so 0 gives 15000 and 1 gives 30000.
	 */
	private int mNearbyRadius = 1;
	
	/**
	 * Paging cursor: the "time" of the last item shown, sent as a string so the next page
	 * continues after it.
	 */
	private long mLastPhotoTime; // 加载更多时使用

	/**
	 * Runs after every load-more reply, whether it succeeded or failed, so the footer spinner
	 * always stops and mIsLoading is reset, which lets loadMore run again.
	 */
	private Runnable mLoadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			mListView.stopLoadMore();

			List<Map<String, Object>> data = mDataCacheService
					.getCachedData("nearby_photos");
			mAdapter.setData("nearby_photos", data);
			updateLastPhotoTime(data);
			mAdapter.notifyDataSetChanged();

			mIsLoading = false;
		}
	};
	
	private boolean mHasLoadedOnce = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNearbyRadius = Preferences.getInstance(getActivity()).getNearbyRadius();

		mAdapter = new FeedAdapter(getActivity(), FeedAdapter.ViewMode.GRID, this);
		setListAdapter(mAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mListView = (XListView) getListView();
		mListView.setOnScrollListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
	}
	
	/**
	 * Starts loading the next page when exactly 10 items remain from the first visible row, e.g.
	 * 40 items with row 30 at the top; loadMore ignores repeated calls while a load is running.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount - firstVisibleItem == 10) {
			onLoadMore();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onXScrolling(View view) {
		
	}
	
	/**
	 * Rows of the radius popup: two fixed choices, with the row whose index equals mNearbyRadius
	 * highlighted.
	 */
	private class RadiusAdapter extends BaseAdapter {
		public RadiusAdapter() {
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.group_item_view, null);
			}

			// Hides the icon before the selection check, because a recycled row may still show it
			// from an earlier highlighted position.
			convertView.findViewById(R.id.nearby_icon).setVisibility(View.GONE);

			TextView textView = (TextView) convertView.findViewById(R.id.group_item);
			if (position == 0) {
				textView.setText(getResources().getString(R.string.radius_10km));
			} else {
				textView.setText(getResources().getString(R.string.radius_30km));
			}

			if (position == mNearbyRadius) {
				convertView.setBackgroundColor(0xFF2A2A2A);
				textView.setTextColor(0xFF9DD0FB);
				convertView.findViewById(R.id.nearby_icon).setVisibility(View.VISIBLE);
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.transparent));
				textView.setTextColor(0xFFFFFFFF);
			}

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().onBackPressed();
			break;
		case R.id.tab_bar_button_news: {

			ActiveFragment fragment = new ActiveFragment();

			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, fragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.commit();
			break;
		}
		// Builds a new radius popup on each click and places it below the action bar: y = action
		// bar top in the window + its height − a margin, e.g. 50 + 96 − 10 = 136.
		case R.id.action_bar_button_nearby:
			final Resources res = getResources();

			int[] arrayOfInt = new int[2];
			mActionBar.getLocationInWindow(arrayOfInt);
			int i = arrayOfInt[1] + mActionBar.getHeight() - res.getDimensionPixelSize(R.dimen.group_popup_showy_margin_title);

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.group_list, null);
			mRadiusListView = (ListView) viewGroup.findViewById(R.id.lv_group);
			mRadiusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Saves the chosen index before refreshing, so doRefresh builds its request
					// with the new radius and the choice outlasts this fragment.
					Preferences.getInstance(getActivity()).setNearbyRadius(position);
					mNearbyRadius = position;
					mPopupWindow.dismiss();

					onRefresh();
				}
			});

			mRadiusListView.setAdapter(new RadiusAdapter());
			
			mPopupWindow = new PopupWindow(viewGroup, res.getDimensionPixelSize(R.dimen.group_popup_width),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu)); 
			mPopupWindow.setFocusable(true);
			mPopupWindow.setClippingEnabled(true);
			viewGroup.setPadding(0, 0, 0, 0);
			mPopupWindow.update();
			mPopupWindow.showAtLocation(viewGroup, Gravity.TOP|Gravity.RIGHT, res.getDimensionPixelSize(R.dimen.group_popup_show_margin_right), i);

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Set before super so the first-load check in setUserVisibleHint also runs when no pager
		// supplies the hint.
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Runs the first load only once, and only while the fragment is visible and is being shown to
	 * the user. If the cache was last refreshed before the app started, it refreshes with after 0.
	 * Otherwise, on network type 1 it refreshes with after 900 (15*60), and on any other network
	 * type it only reads the cache. Load-more stays off until some data exists.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (this.isVisible() && isVisibleToUser) {
			if (!mHasLoadedOnce) {
				List<Map<String, Object>> cachedData = null;
				long startTime = ((TTApplication) getActivity().getApplicationContext()).getStartTime();
				if (mDataCacheService.getRefreshTime("nearby_photos") < startTime) {
					// 每次启动程序第一次刷新
					cachedData = doRefresh(0);
				} else {
					if (NetworkTypeService.getNetworkType() == 1/* wifi */) {
						// 立即发起后台更新请求
						cachedData = doRefresh(15 * 60);
					} else {
						// 仅返回Cache中的数据
						cachedData = mDataCacheService.getCachedData("nearby_photos");					}
				}

				mAdapter.setData("nearby_photos", cachedData);
				updateLastPhotoTime(cachedData);

				// 有数据时才允许加载更多
				if (cachedData != null && cachedData.size() > 0) {
					mHasMoreItems = true;
				}
				
				mHasLoadedOnce = true;
			}
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Passes the cache service two closures and the after value: one issues the nearby request,
	 * and the other builds each item's key, e.g. id 42 gives "local_42". Returns whatever the
	 * cache service hands back at once.
	 */
	private List<Map<String, Object>> doRefresh(int after) {
		return mDataCacheService.getAndRefreshCachedData("nearby_photos",
			new Closure<CacheRefresher, Void>() {
				@Override
				public Void doBusiness(final CacheRefresher cacheRefresher) {
					// The footer-count check keeps repeated refreshes from adding another blank
					// footer once the list already has two footers.
					if (getListView().getFooterViewsCount() < 2) {
						View nullView = getActivity()
								.getLayoutInflater()
								.inflate(R.layout.default_null_item, null);
						getListView().addFooterView(nullView);
					}
					
					mListView.startRefresh();
					
					// Stays empty if any step of the location lookup throws, and the request is
					// then sent without a position.
					String location = "";
					try {
						location = mMe.getStatus().getCurrentLocPoint().toShareString();
					} catch (Exception e) {
					}

					mSharesService.nearby(
							location,
							(mNearbyRadius+1)*15000/*默认30km*/,
							null,
							null,
							new CompletionBlock<Map<String, Object>>() {

								@Override
								public void onCompleted(
										Map<String, Object> result,
										Exception exception) {
									if (exception == null) {
										try {
											// A malformed reply is dropped silently, and
											// mRefreshRunnable is still posted below so the
											// refresh spinner stops.
											cacheRefresher.addToCache(
													(List<Map<String, Object>>) result
															.get("shares"), true);
										} catch (Exception ex) {
										}
									}

									mHandler.post(mRefreshRunnable);
								}
							});

					return null;
				}
			},
			new Closure<Map<String, Object>, String>() {
				@Override
				public String doBusiness(Map<String, Object> data) {
					return "local_" + data.get("id");
				}
			},
			after);
	}

	/**
	 * Runs after each refresh reply, successful or not. It stops the spinner, scrolls to the top
	 * and then reloads the adapter from the cache.
	 */
	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			mListView.stopRefresh();
			
			if (mListView.getCount() > 0) {
				mListView.setSelection(0);
				mListView.smoothScrollToPosition(0);

				/* 在开始执行smoothScrollBy至setSelection之前，
				 * 列表滚动到bottom。未进行当前动画，setSelection
				 * 出现在开始位置，这里如果发现还没有到顶，再次执
				 * 行setSelection */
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

			List<Map<String, Object>> data = mDataCacheService
					.getCachedData("nearby_photos");
			mAdapter.setData("nearby_photos", data);
			updateLastPhotoTime(data);

			if (data != null && data.size() > 0) {
				mHasMoreItems = true;
			}
		}
	};

	/**
	 * Leaves the cursor unchanged when the list is empty or the last item has no "time".
	 */
	private void updateLastPhotoTime(List<Map<String, Object>> data) {
		if (data != null && data.size() > 0) {
			Map<String, Object> lastPhoto = data.get(data.size() - 1);
			if (lastPhoto.get("time") != null) {
				mLastPhotoTime = (Long) lastPhoto.get("time");
			}
		}
	}
	
	/**
	 * Fetches the page older than mLastPhotoTime and inserts it into the cache. An empty page
	 * turns off further loading. A non-zero "code", an exception or a missing code (a null Integer
	 * throws when unboxed and is caught) sets mFailed.
	 */
	private void doLoadMore() {
		mIsLoading = true;
		
		mDataCacheService.getAndRefreshCachedData("nearby_photos",
				new Closure<CacheRefresher, Void>() {
					@Override
					public Void doBusiness(final CacheRefresher cacheRefresher) {
						String location = "";
						try {
							location = mMe.getStatus().getCurrentLocPoint().toShareString();
						} catch (Exception e) {
						}

						mSharesService.nearby(
								location,
								(mNearbyRadius+1)*15000/*默认30km*/,
								null,
								String.valueOf(mLastPhotoTime),
								new CompletionBlock<Map<String, Object>>() {

									@Override
									public void onCompleted(
											Map<String, Object> result,
											Exception exception) {
										try {
											if (exception == null) {
												if ((Integer) result.get("code") == 0) {
													List<Map<String, Object>> data = (List<Map<String, Object>>) result
															.get("shares");

													cacheRefresher.insertToCache(data);

													// 无更多数据
													if (data.size() == 0) {
														mHasMoreItems = false;
													}

													mFailed = false;
												} else {
													// 可能服务器出现故障
													mFailed = true;
												}
											} else {
												// 当前状态为在发起请求时处于intenet可连接状态
												// 但未知为何发生异常
												// 错误无法恢复，需要人为的重新加载
												mFailed = true;
											}
										} catch (Exception e) {
											mFailed = true;
										}

										mHandler.post(mLoadMoreRunnable);
									}
								});

						return null;
					}
				},
				new Closure<Map<String, Object>, String>() {
					@Override
					public String doBusiness(Map<String, Object> data) {
						return "local_" + data.get("id");
					}
				},
				0);
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	@Override
	public boolean isLoadMoreVisible() {
		return true;
	}

	@Override
	public boolean hasMoreItems() {
		return mHasMoreItems;
	}

	@Override
	public boolean isLoading() {
		return mIsLoading;
	}

	/**
	 * Reports failure whenever the network type is not 1, even if the last request succeeded.
	 */
	@Override
	public boolean isFailed() {
		return NetworkTypeService.getNetworkType() != 1 || mFailed;
	}

	@Override
	public boolean isPrivate() {
		return false;
	}

	/**
	 * Guarded by mIsLoading so scroll-triggered and button-triggered calls cannot start
	 * overlapping requests; mLoadMoreRunnable clears the flag.
	 */
	@Override
	public void loadMore() {
		if (!mIsLoading) {
			mIsLoading = true;
			mFailed = false;

			doLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		doRefresh(0);
	}
}
