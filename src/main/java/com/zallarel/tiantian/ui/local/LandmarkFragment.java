/*
 * Shows the photo feed of one landmark in a zone, with a dropdown for switching to the zone itself
 * or to another landmark in it. onCreate builds the landmark from the fragment arguments.
 * onViewCreated registers a receiver for photo upload and share broadcasts, then attaches the
 * adapter after a delay and starts the first load through setUserVisibleHint. Refresh and
 * load-more both go through DataCacheService.getAndRefreshCachedData with a closure that calls
 * SharesService. The service callbacks post runnables to the main Handler, and those runnables
 * read the cache again and hand the list to the adapter. The open flag picks the cache category,
 * the service call and feed versus grid mode.
 */
package com.zallarel.tiantian.ui.local;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.zallarel.tiantian.model.location.LandMark;
import com.zallarel.tiantian.model.location.Zone;
import com.zallarel.tiantian.service.GlobalDataService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.activity.ZoneRankingFragment;
import com.zallarel.tiantian.ui.adapter.FeedAdapter.ViewMode;
import com.zallarel.tiantian.ui.adapter.MainFeedAdapter;
import com.zallarel.tiantian.ui.adapter.ZoneAndLandmarkDropdownAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;
import com.zallarel.tiantian.ui.widget.LoadMoreButton.LoadMoreInterface;
import com.zallarel.tiantian.widget.XListView;
import com.zallarel.tiantian.widget.XListView.IXListViewListener;
import com.zallarel.tiantian.widget.XListView.OnXScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;
import unnamed.BroadcastUtils;

/**
 * Serves as the XListView pull listener for refresh and load-more, as its scroll listener for
 * starting load-more near the end, and as the LoadMoreInterface whose state the adapter's
 * load-more control reads.
 */
public class LandmarkFragment extends RoboListFragment implements
		IXListViewListener, OnXScrollListener, OnClickListener, LoadMoreInterface {

	/**
	 * Created only in the delayed runnable in onViewCreated, so it stays null until then;
	 * changeOpenStatus and the receiver check for null because of this.
	 */
	private MainFeedAdapter mAdapter;
	@Inject
	DataCacheService mDataCacheService;

	@Inject
	SharesService mSharesService;

	@Inject
	SharingPhotosStore mSharingPhotosStore;

	@Inject
	Me mMe;

	private XListView mListView;

	/**
	 * Keep track of network operation failure
	 */
	private boolean mFailed = false;

	/**
	 * Built when the fragment is constructed, and used to move service callbacks onto its thread
	 * before views and the adapter are touched.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set to true when a refresh or the first load finds cached rows, and set to false only when a
	 * load-more page comes back with zero records.
	 */
	private boolean mHasMoreItems = false;
	/**
	 * Stops loadMore from overlapping itself; it is cleared by mLoadMoreRunnable, or at once when
	 * the landmark is closed.
	 */
	private boolean mIsLoading = false;

	@Inject
	GlobalDataService mGlobalDataService;

	private String mAreaId;
	/**
	 * When true, the dropdown arrow is hidden and mLandmarks is never allocated; onCreate also
	 * forces it to true when the zone has no id.
	 */
	private boolean mIsOutter;
	private String mLandmarkId;
	private String mLandmarkName;
	private LandMark mLandMark;
	/**
	 * Picks the cache category, the endpoint (open_mark_place or closed_mark_place), the adapter
	 * view mode, and whether pull-up loading is enabled.
	 */
	private boolean mIsOpen;

	private View mZoneDropdownButton;
	private View mActionBar;
	private int mLandmarkIndex;
	/**
	 * Allocated only when not in outer mode. It is emptied each time the dropdown opens and then
	 * filled page by page from getMarkplaces.
	 */
	private List<LandMark> mLandmarks;
	private ZoneAndLandmarkDropdownAdapter mDropdownAdapter;
	private PopupWindow mPopupWindow;
	private Zone mZone;
	private Dialog mDialog;
	private XListView mLandmarkListView;

	/**
	 * Posted after each refresh request completes, whether it succeeded or failed. It stops the
	 * refresh indicator and jumps to the top, then checks again 100 ms later and scrolls once more
	 * if the first visible row is still not 0.
	 */
	private Runnable mRefreshRunnable = new Runnable() {
		public void run() {
			mListView.stopRefresh();
			if (mListView.getCount() > 0) {
				mListView.setSelection(0);
				mListView.smoothScrollToPosition(0);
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
			// Reads the cache again instead of the response, so the adapter shows the merged
			// cached list even when the request failed.
			List<Map<String, Object>> data = mDataCacheService.getCachedData(getCategoryName(mIsOpen));
			mAdapter.setData(getCategoryName(mIsOpen), data);
			updateLastPhotoTime(data);
			// Can only turn more-items on; a refresh that finds no rows leaves the previous value.
			if (data != null && data.size() > 0) {
				mHasMoreItems = true;
			}
		}
	};

	/**
	 * Posted after a load-more page has been inserted into the cache. It shows the whole category
	 * again and moves mLastPhotoTime to the newest tail row, so the next page request continues
	 * from there, then releases mIsLoading.
	 */
	private Runnable mLoadMoreRunnable = new Runnable() {
		public void run() {
			mListView.stopLoadMore();
			List<Map<String, Object>> fakeData = mDataCacheService.getCachedData(getCategoryName(mIsOpen));
			mAdapter.setData(getCategoryName(mIsOpen), fakeData);
			updateLastPhotoTime(fakeData);
			mAdapter.notifyDataSetChanged();
			mIsLoading = false;
		}
	};

	private long mLastPhotoTime;

	@Override
	public boolean isFailed() {
		// With network type 1 the real mFailed value is reported; any other network type is always
		// reported as a failure.
		return NetworkTypeService.getNetworkType() == 1 ? mFailed : true;
	}

	@Override
	public boolean hasMoreItems() {
		return mHasMoreItems;
	}

	@Override
	public boolean isLoading() {
		return mIsLoading;
	}

	@Override
	public boolean isLoadMoreVisible() {
		// The load-more control is shown only for open landmarks, which matches the pull-load
		// setting in changeOpenStatus.
		return mIsOpen;
	}

	@Override
	public boolean isPrivate() {
		return false;
	}

	@Override
	public void loadMore() {
		// Drops calls while a page is in flight, such as repeated onScroll triggers. mFailed is
		// cleared before the new attempt.
		if (!mIsLoading) {
			mIsLoading = true;
			mFailed = false;
			doLoadMore();
		}
	}

	/**
	 * Both the list and the adapter may still be null before onViewCreated and the delayed adapter
	 * creation. An open landmark gets LANDMARK_FEED with pull-up loading, and a closed one gets
	 * LANDMARK_GRID without it.
	 */
	private void changeOpenStatus(boolean isOpen) {
		mIsOpen = isOpen;
		if (mListView != null) {
			mListView.setPullLoadEnable(mIsOpen);
		}
		if (mAdapter != null) {
			mAdapter.setViewMode(mIsOpen ? ViewMode.LANDMARK_FEED : ViewMode.LANDMARK_GRID);
		}
	}

	/**
	 * Reads the open state from mLandMark again before loading. A closed landmark ends at once
	 * with no request; an open one fetches the page older than mLastPhotoTime.
	 */
	private void doLoadMore() {
		mIsOpen = mLandMark.isOpen();
		mIsOpen = mLandMark.isOpen();
		changeOpenStatus(mIsOpen);

		if (!mIsOpen) {
			mAdapter.setViewMode(mIsOpen ? ViewMode.LANDMARK_FEED : ViewMode.LANDMARK_GRID);
			mIsLoading = false;
		} else {
			mIsLoading = true;
			// The first closure gets a CacheRefresher and starts the request. The second maps each
			// record to its "id" string. The 0 is the maxAge argument.
			mDataCacheService.getAndRefreshCachedData(getCategoryName(mIsOpen), new Closure() {

				public Void doBusiness(final CacheRefresher refresher) {
					mListView.startLoadMore();
					if (mIsOpen) {
						// The cursor is the time of the last cached record turned into a string;
						// for example, a tail time of 12345 is sent as "12345".
						mSharesService.open_mark_place(mLandmarkId, null, String.valueOf(mLastPhotoTime), new CompletionBlock<Map<String, Object>>() {
							@Override
							public void onCompleted(Map<String, Object> result, Exception exception) {
								if (exception == null) {
									// New records are appended with insertToCache, and an empty
									// page marks the end of the feed.
									List<Map<String, Object>> records = (List<Map<String, Object>>) result.get("shares");
									refresher.insertToCache(records);
									if (records.size() == 0) {
										mHasMoreItems = false;
									}
									mFailed = false;
								} else {
									mFailed = true;
								}
								// Posted on both success and failure, so the load-more indicator
								// always stops and mIsLoading is always cleared.
								mHandler.post(mLoadMoreRunnable);
							}
						});
					}

					return null;
				}

				@Override
				public Object doBusiness(Object obj) {
					return doBusiness((CacheRefresher) obj);
				}
			}, new Closure() {

				public String doBusiness(Map path) {
					return (String) path.get("id");
				}

				@Override
				public Object doBusiness(Object obj) {
					return doBusiness((Map) obj);
				}

			}, 0);
		}
	}

	public void onLoadMore() {
		loadMore();
	}

	public void onRefresh() {
		// The open state is read again first because the cache category name depends on it.
		changeOpenStatus(mLandMark.isOpen());
		doRefresh(0);
	}

	/**
	 * Returns whatever getAndRefreshCachedData gives back at once; setUserVisibleHint uses that as
	 * the initial list. Fresh results arrive later through mRefreshRunnable. maxAge is passed
	 * through as it is.
	 */
	private List<Map<String, Object>> doRefresh(final int maxAge) {
		return mDataCacheService.getAndRefreshCachedData(getCategoryName(mIsOpen), new Closure() {

			public Void doBusiness(final CacheRefresher refresher) {
				mListView.startRefresh();
				if (mIsOpen) {
					mSharesService.open_mark_place(mLandmarkId, null, null, new CompletionBlock<Map<String, Object>>() {
						@Override
						public void onCompleted(Map<String, Object> result, Exception exception) {
							if (exception == null) {
								// An open landmark's shares go to addToCache with true and a
								// closed one's with false, each in its own category.
								refresher.addToCache((List<Map<String, Object>>) result.get("shares"), true);
							}
							// Posted even when the request failed, so the refresh indicator always
							// stops.
							mHandler.post(mRefreshRunnable);
						}
					});
				} else {
					mSharesService.closed_mark_place(mLandmarkId, null, null, new CompletionBlock<Map<String, Object>>() {
						@Override
						public void onCompleted(Map<String, Object> result, Exception exception) {
							if (exception == null) {
								refresher.addToCache((List<Map<String, Object>>) result.get("shares"), false);
							}
							mHandler.post(mRefreshRunnable);
						}
					});
				}

				return null;
			}

			@Override
			public Object doBusiness(Object obj) {
				return doBusiness((CacheRefresher) obj);
			}
		}, new Closure() {

			public String doBusiness(Map path) {
				return (String) path.get("id");
			}

			@Override
			public Object doBusiness(Object obj) {
				return doBusiness((Map) obj);
			}

		}, maxAge);
	}

	private String getCategoryName(boolean isOpen) {
		// Keeps separate caches for each landmark and each open state; for example, id "42" while
		// open gives "landmark_photos_42true".
		return "landmark_photos_" + mLandmarkId + isOpen;
	}

	@SuppressWarnings("unchecked")
	private void updateLastPhotoTime(List<Map<String, Object>> result) {
		if (result != null && result.size() > 0) {
			Map<String, Object> map = result.get(result.size() - 1);
			if (map != null) {
				if ((Long) map.get("time") != null) {
					mLastPhotoTime = (Long) map.get("time");
				}
			}
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_button_back:
			getActivity().onBackPressed();
			break;
		// Opens ZoneRankingFragment for the current area in the tab content container and adds it
		// to the back stack.
		case R.id.action_bar_button_rankinglist: {
			ZoneRankingFragment fragment = new ZoneRankingFragment();
			Bundle bundle = new Bundle();
			bundle.putString("area_id", mAreaId);
			fragment.setArguments(bundle);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, fragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();
		}
			break;
		// The progress dialog is created once and reused. Paging is reset to page 1 and the
		// landmark list is emptied, so each open rebuilds the popup from scratch.
		case R.id.action_bar_button_zone:

			if (mDialog == null) {
				mDialog = IgProgressDialog.show(getActivity(), null, "加载中...");
			}
			mDialog.show();
			// Builds a "longitude,latitude" string; for example, 116.4 and 39.9 give "116.4,39.9".
			String coordinate = new StringBuilder(String.valueOf(mMe.getStatus().getCurrentLocPoint().longitude)).append(",").append(mMe.getStatus().getCurrentLocPoint().latitude).toString();
			page_index = 1;
			mLandmarks.clear();
			mGlobalDataService.getMarkplaces(coordinate, mAreaId, page_index, firstPageCompletionBlock);
			break;
		}
	}

	/**
	 * Dismisses the dialog in every case. On success it moves page_index to 2, turns each
	 * mark_places entry into a LandMark in the current area, and builds the popup; on failure no
	 * popup appears.
	 */
	private CompletionBlock<Map<String, Object>> firstPageCompletionBlock = new CompletionBlock<Map<String, Object>>() {
		@Override
		public void onCompleted(Map<String, Object> result, Exception exception) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (exception == null) {
				page_index++;
				List<Map<String, Object>> marks = (List<Map<String, Object>>) result.get("mark_places");
				for (int i = 0; i < marks.size(); i++) {
					LandMark mark = new LandMark();
					mark.setEntityId((String) marks.get(i).get("id"));
					mark.setName((String) marks.get(i).get("name"));
					mark.setZoneId(mAreaId);
					mLandmarks.add(mark);
				}
				preparePopWindow();
			}
		}
	};

	private void preparePopWindow() {
		Resources resources = getResources();
		int[] titleLocation = new int[2];
		mZoneDropdownButton.getLocationInWindow(titleLocation);
		mActionBar.getLocationInWindow(titleLocation);
		int showy = titleLocation[1] + mActionBar.getHeight() - resources.getDimensionPixelSize(R.dimen.group_popup_showy_margin_title);
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.group_list, null);
		mLandmarkListView = (XListView) contentView.findViewById(R.id.lv_group);
		// The popup list pages with pull-up only; its refresh callback is left empty.
		mLandmarkListView.setPullLoadEnable(true);
		mLandmarkListView.setPullRefreshEnable(false);
		mLandmarkListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Uses isLoading, not mIsLoading, so dropdown paging does not interfere with the
				// feed. It is cleared in nextPageCompletionBlock.
				if (!isLoading) {
					isLoading = true;
					String coordinate = new StringBuilder(String.valueOf(mMe.getStatus().getCurrentLocPoint().longitude)).append(",").append(mMe.getStatus().getCurrentLocPoint().latitude).toString();
					mGlobalDataService.getMarkplaces(coordinate, mAreaId, page_index, nextPageCompletionBlock);
				}
			}
		});
		mLandmarkListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one, then treats 0 as the zone row and the rest as landmarks; for
				// example, raw position 3 becomes 2, which selects mLandmarks.get(1).
				position = position - 1;
				mPopupWindow.dismiss();
				if (position == 0) {
					// This fragment is popped before the new one is pushed, so switching places
					// replaces the entry instead of stacking them.
					getActivity().getSupportFragmentManager().popBackStack();

					ZoneDetailFragment fragment = new ZoneDetailFragment();
					// Reuses this fragment's own argument bundle and overwrites its keys, so the
					// new fragment inherits "landmark_outter" and the other entries.
					Bundle bundle = getArguments();
					bundle.putString("area_id", mZone.getEntityId());
					bundle.putString("area_name", mZone.getName());
					fragment.setArguments(bundle);

					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					transaction.replace(android.R.id.tabcontent, fragment);
					transaction.addToBackStack(null);
					transaction.commit();
				} else {
					LandMark landMark = mLandmarks.get(position - 1);
					// Choosing the landmark already shown only refreshes it.
					if (landMark.getEntityId().equals(mLandmarkId)) {
						onRefresh();
					} else {
						getActivity().getSupportFragmentManager().popBackStack();
						LandmarkFragment fragment = new LandmarkFragment();
						Bundle bundle = getArguments();
						bundle.putString("landmark_id", landMark.getEntityId());
						bundle.putString("landmark_name", landMark.getName());
						fragment.setArguments(bundle);

						FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
						transaction.replace(android.R.id.tabcontent, fragment);
						transaction.addToBackStack(null);
						transaction.commit();
					}

				}

			}
		});

		// init data
		{
			// Sorts the list by distance from the current location and highlights the current
			// landmark before the adapter is attached.
			LandMark.sortLandMarksOfZoneFromNearToFar(mLandmarks, mMe.getStatus().getCurrentLocPoint());
			mDropdownAdapter = new ZoneAndLandmarkDropdownAdapter(getActivity());
			mDropdownAdapter.setData(mZone, mLandmarks);
			mDropdownAdapter.setHighlightItemId(mLandmarkId);
			mLandmarkListView.setAdapter(mDropdownAdapter);
		}

		// The width comes from a dimension, and the popup is centred under the action bar; for
		// example, a 720 px bar and a 400 px popup give an x offset of 160.
		mPopupWindow = new PopupWindow(contentView, resources.getDimensionPixelSize(R.dimen.action_bar_middle_dropdown_menu_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_middle_bg));
		mPopupWindow.setClippingEnabled(true);
		mPopupWindow.update();
		mPopupWindow.showAsDropDown(mActionBar, (mActionBar.getWidth() - resources.getDimensionPixelSize(R.dimen.action_bar_middle_dropdown_menu_width)) / 2, 0);
	}

	/**
	 * The next dropdown page to request. The zone button resets it to 1, and each successful page
	 * moves it up by one.
	 */
	private int page_index = 1;
	private boolean isLoading = false;

	/**
	 * Appends the page and then sorts the whole list again, so new landmarks are placed by
	 * distance rather than added at the end.
	 */
	private CompletionBlock<Map<String, Object>> nextPageCompletionBlock = new CompletionBlock<Map<String, Object>>() {
		@Override
		public void onCompleted(Map<String, Object> result, Exception exception) {
			mLandmarkListView.stopLoadMore();
			if (exception == null) {
				page_index++;
				List<Map<String, Object>> marks = (List<Map<String, Object>>) result.get("mark_places");
				for (int i = 0; i < marks.size(); i++) {
					LandMark mark = new LandMark();
					mark.setEntityId((String) marks.get(i).get("id"));
					mark.setName((String) marks.get(i).get("name"));
					mark.setZoneId(mAreaId);
					mLandmarks.add(mark);
				}
				LandMark.sortLandMarksOfZoneFromNearToFar(mLandmarks, mMe.getStatus().getCurrentLocPoint());
				mDropdownAdapter.notifyDataSetChanged();
			}
			// isLoading is cleared after every page request completes.
			isLoading = false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires an "area_id" argument that resolves to a Zone, because the zone is used on the
		// next line without a null check.
		mZone = Zone.findZoneById(getArguments().getString("area_id"));
		mAreaId = mZone.getEntityId();
		mIsOutter = getArguments().getBoolean("landmark_outter", false);
		mLandmarkId = getArguments().getString("landmark_id");
		mLandmarkName = getArguments().getString("landmark_name");
		mLandMark = new LandMark();
		mLandMark.setEntityId(mLandmarkId);
		mLandMark.setName(mLandmarkName);
		mLandMark.setZoneId(mAreaId);
		// Only the dropdown mode needs a list. A zone with no id falls back to outer mode.
		if (!mIsOutter) {
			if (mAreaId != null) {
				mLandmarks = new ArrayList<LandMark>();
			} else {
				mIsOutter = true;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the zone detail layout, with the ranking button hidden.
		View view = inflater.inflate(R.layout.fragment_zone_detail, container, false);

		mActionBar = view.findViewById(R.id.action_bar);
		// Back button
		view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		// Ranking button.
		view.findViewById(R.id.action_bar_button_rankinglist).setVisibility(View.INVISIBLE);

		if (mIsOutter) {
			view.findViewById(R.id.action_bar_dropdown_image).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.action_bar_dropdown_image).setVisibility(View.VISIBLE);
			mZoneDropdownButton = view.findViewById(R.id.action_bar_button_zone);
			mZoneDropdownButton.setOnClickListener(this);
		}

		TextView titleView = (TextView) view.findViewById(R.id.action_bar_textview_title);
		titleView.setText(mLandmarkName);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout's list must be an XListView for this cast to work.
		mListView = (XListView) getListView();
		mListView.setOnScrollListener(this);
		mListView.setXListViewListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_START");
		filter.addAction("com.zallarel.tiantian.action.PHOTO_UPLOADING_FAILED");
		filter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_START");
		filter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_FALED");
		filter.addAction("com.zallarel.tiantian.action.PHOTO_SHARED");
		filter.addAction("com.zallarel.tiantian.action.PHOTO_SHARING_CANCELED");
		// Listens to six upload and share actions through BroadcastUtils.
		BroadcastUtils.registerOwnReceiver(getActivity(), receiver, filter);

		// The adapter is created 200 ms later. Calling setUserVisibleHint(true) there runs the
		// first load, since mHasLoadedOnce is still false.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mAdapter = new MainFeedAdapter(getActivity(), ViewMode.LANDMARK_FEED, LandmarkFragment.this, mLandmarkId);
				mAdapter.setLandmark(mLandMark);
				setListAdapter(mAdapter);
				setUserVisibleHint(true);
			}
		}, 200);
	}

	private Handler handler = new Handler();
	/**
	 * Any of the listened actions reloads the pending sharing photos in the adapter. A completed
	 * share also refreshes the feed so the new post is fetched.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mAdapter != null) {
				mAdapter.loadSharingPhotos();
			}

			if (intent.getAction().equals("com.zallarel.tiantian.action.PHOTO_SHARED")) {
				if (mListView != null) {
					mListView.startRefresh();
					onRefresh();
				}
			}
		}
	};

	/**
	 * Makes the first load in setUserVisibleHint run once per fragment instance.
	 */
	private boolean mHasLoadedOnce = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// If the cache was refreshed before the app start time, the code forces a refresh with
		// maxAge 0. Otherwise, on network type 1, it refreshes with maxAge 900 (3600/4). On any
		// other network type it only reads the cache.
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce) {
			mAdapter.loadSharingPhotos();
			long startTime = ((TTApplication) getActivity().getApplicationContext()).getStartTime();
			List<Map<String, Object>> data;
			if (mDataCacheService.getRefreshTime(getCategoryName(mIsOpen)) < startTime) {
				data = doRefresh(0);
			} else {
				if (NetworkTypeService.getNetworkType() == 1) {
					data = doRefresh(3600 / 4);
				} else {
					data = mDataCacheService.getCachedData(getCategoryName(mIsOpen));
				}
			}
			// The cached or returned list is shown right away; any fetched result replaces it
			// later through mRefreshRunnable.
			mAdapter.setData(getCategoryName(mIsOpen), data);

			updateLastPhotoTime(data);
			if (data != null && data.size() > 0) {
				mHasMoreItems = true;
			}
			mHasLoadedOnce = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount, int itemCount) {
		// Starts load-more when exactly 10 rows remain from the first visible row to the end; for
		// example, 30 items with row 20 first visible. loadMore's guard drops the repeat calls.
		int offset = 10;
		if ((itemCount - first) == offset) {
			onLoadMore();
		}
	}

	@Override
	public void onXScrolling(View arg0) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){

	}
}
