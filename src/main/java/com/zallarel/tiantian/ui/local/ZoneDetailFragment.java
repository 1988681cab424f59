/*
 * Shows a zone's photo feed in a pull-to-refresh list and offers a dropdown for picking the zone
 * or one of its landmarks. onResume chooses between cached data and doRefresh, which fetches the
 * area's shares through the cache service and then posts mRefreshRunnable to reset the list. The
 * zone button loads landmarks page by page. firstPageCompletionBlock builds the popup, and
 * nextPageCompletionBlock appends later pages. page_index, isLoading and mLandmarks are the state
 * these callbacks share.
 */
package com.zallarel.tiantian.ui.local;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.zallarel.tiantian.service.LocationService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.activity.ZoneRankingFragment;
import com.zallarel.tiantian.ui.adapter.FeedAdapter;
import com.zallarel.tiantian.ui.adapter.ZoneAndLandmarkDropdownAdapter;
import com.zallarel.tiantian.ui.base.NetworkTypeService;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;
import com.zallarel.tiantian.ui.widget.RefreshButton;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

public class ZoneDetailFragment extends RoboListFragment implements View.OnClickListener,
	FeedAdapter.RadomRefreshInterface, XListView.IXListViewListener {
	
	private View mActionBar;
	private XListView mListView;
	private XListView mLandmarkListView;
	private PopupWindow mPopupWindow;
	private RefreshButton mRefreshButton;
	private Zone mZone ;
	private View mZoneDropdownButton;
	/**
	 * Starts as the zone's stored landmarks from onCreate, is cleared on each zone-button tap and
	 * is refilled by the page callbacks; the dropdown adapter shows this same list.
	 */
	private List<LandMark> mLandmarks;
	private ZoneAndLandmarkDropdownAdapter mDropdownAdapter;
	private Dialog mDialog;
	
	/**
	 * Created with the fragment, so posted runnables run on that thread's looper, which lets
	 * network callbacks touch views.
	 */
	private Handler mHandler = new Handler();
	@Inject
	DataCacheService mDataCacheService;
	@Inject
	Me mMe;
	@Inject
	SharesService mSharesService;
	@Inject
	GlobalDataService mGlobalDataService;
	@Inject
	LocationService mLocationService;
	private FeedAdapter mAdapter;
	private String mAreaId;
	private String mAreaName;
	/**
	 * Runs after every refresh attempt, whether or not it succeeded. It restores the refresh
	 * button, ends the pull animation, scrolls to the top and reloads the adapter from the cache.
	 */
	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (mRefreshButton != null) {
				mRefreshButton.setDisplayedChild(0);
			}

			mListView.stopRefresh();
			if (mListView.getCount() > 0) {
				mListView.setSelection(0);
				mListView.smoothScrollToPosition(0);
				// Check the position again shortly after and scroll back to the top if needed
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
				// Reads the cache again rather than the response, so entries that addToCache
				// merged in are what the grid shows.
				List<Map<String, Object>> data = mDataCacheService.getCachedData(getCategoryName());
				mAdapter.setData(getCategoryName(), data);
		}
	};
	/**
	 * Handles page 1 of landmarks. It always closes the progress dialog and only builds and shows
	 * the popup on success, so the popup needs a successful first page.
	 */
	private CompletionBlock<Map<String, Object>> firstPageCompletionBlock = new CompletionBlock<Map<String,Object>>() {
		@Override
		public void onCompleted(Map<String, Object> data, Exception exception) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (exception == null) {
				// Moves from 1 to 2, so the first load-more request asks for page 2.
				page_index++;
				// The response must hold a list of maps under mark_places, each with string id and
				// name values.
				List<Map<String, Object>> landmarksList = (List<Map<String, Object>>) data.get("mark_places");
				for (int i = 0; i < landmarksList.size(); i++) {
					LandMark landmark = new LandMark();
					landmark.setEntityId((String) landmarksList.get(i).get("id"));
					landmark.setName((String) landmarksList.get(i).get("name"));
					landmark.setZoneId(mAreaId);
					mLandmarks.add(landmark);
				}
				preparePopWindow();
			}
		}
	};
	/**
	 * Handles later landmark pages. It clears the loading flag before checking for errors, so a
	 * failed page can be requested again.
	 */
	private CompletionBlock<Map<String, Object>> nextPageCompletionBlock = new CompletionBlock<Map<String,Object>>() {
		@Override
		public void onCompleted(Map<String, Object> data, Exception exception) {
			mLandmarkListView.stopLoadMore();
			isLoading = false;
			
			if (exception == null) {
				page_index++;
				List<Map<String, Object>> landmarksList = (List<Map<String, Object>>) data.get("mark_places");
				for (int i = 0; i < landmarksList.size(); i++) {
					LandMark landmark = new LandMark();
					landmark.setEntityId((String) landmarksList.get(i).get("id"));
					landmark.setName((String) landmarksList.get(i).get("name"));
					landmark.setZoneId(mAreaId);
					mLandmarks.add(landmark);
				}
				// Sorts again after appending, so new entries are placed by distance from the
				// current location and not at the end.
				LandMark.sortLandMarksOfZoneFromNearToFar(mLandmarks, mMe.getStatus().getCurrentLocPoint());
				mDropdownAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both arguments are read only here. area_id selects the zone, its landmarks and the cache
		// category.
		mAreaId = getArguments().getString("area_id");
		mAreaName = getArguments().getString("area_name");
		mZone = Zone.findZoneById(mAreaId);
		mLandmarks = LandMark.findAllLandMarksOfZone(mZone);
		// Passes this fragment as the refresh interface, so the adapter can hand over its
		// RefreshButton through setRefreshButton.
		mAdapter = new FeedAdapter(getActivity(), FeedAdapter.ViewMode.GRID, this);
		setListAdapter(mAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_zone_detail, container, false);
		mActionBar = root.findViewById(R.id.action_bar);
		root.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		root.findViewById(R.id.action_bar_button_rankinglist).setOnClickListener(this);
		mZoneDropdownButton =  root.findViewById(R.id.action_bar_button_zone);
		mZoneDropdownButton.setOnClickListener(this);
		TextView textView = (TextView) root.findViewById(R.id.action_bar_textview_title);
		textView.setText(mAreaName);
		return root;
	}
	
	private boolean isLoading = false;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (XListView) getListView();
		mListView.setXListViewListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		List<Map<String, Object>> data;
		long appStartTime = ((TTApplication)getActivity().getApplicationContext()).getStartTime();
		// Any cache entry written before this app launch counts as stale.
		if (mDataCacheService.getRefreshTime(getCategoryName()) < appStartTime) {
			// Refresh is earlier than app start time, need to refresh
			data = doRefresh(0);
		} else if (NetworkTypeService.getNetworkType() == 1) {
			// On network type 1, doRefresh gets 900 (15 * 60) as fromTimeBefore instead of 0.
			// Otherwise cached data is used without a request.
			data = doRefresh(15 * 60);
		} else {
			data = mDataCacheService.getCachedData(getCategoryName());
		}
		// Whichever branch ran, the adapter first gets what the cache service returned, and
		// mRefreshRunnable updates it later if a request was made.
		mAdapter.setData(getCategoryName(), data);
	}
	
	/**
	 * Returns the cached data at once and passes the cache service a refresher closure and a key
	 * closure.
	 */
	private List<Map<String, Object>> doRefresh(int fromTimeBefore) {		
		return mDataCacheService.getAndRefreshCachedData(
				getCategoryName(),
				new Closure() {
					// Shows the refreshing state, then asks SharesService for this area's shares.
					public Void doBusiness(final CacheRefresher refresher) {
						mListView.startRefresh();
						if (mRefreshButton != null) {
							mRefreshButton.setDisplayedChild(1);
						}

						mSharesService.area(mAreaId, new CompletionBlock<Map<String, Object>>() {
							@Override
							public void onCompleted(Map<String, Object> data, Exception exception) {
								if (exception == null) {
									// Only the list under shares is cached; the true flag is
									// passed with it to addToCache.
									refresher.addToCache((List<Map<String, Object>>) data.get("shares"), true);
								}
								// Posted whether or not the request failed, so the spinner and
								// refresh button always reset.
								mHandler.post(mRefreshRunnable);
							}
						});
						return null;
					}

					@Override
					public Object doBusiness(Object obj) {
						return doBusiness((CacheRefresher) obj);
					}
				},
				new Closure() {
					public String doBusiness(Map<String, Object> target) {
						// Cache key for one share, for example id "42" gives "local_42".
						return "local_" + (String) target.get("id");
					}

					@Override
					public Object doBusiness(Object obj) {
						return doBusiness((Map<String, Object>) obj);
					}
				}, fromTimeBefore);
	}
	
	/**
	 * One cache category per area, for example area 7 uses "area_photos_7".
	 */
	private String getCategoryName() {
		return "area_photos_" + mAreaId;
	}
		
	private void preparePopWindow() {
		Resources resources = getResources();

		int[] loc = new int[2];
		mZoneDropdownButton.getLocationInWindow(loc);
		mActionBar.getLocationInWindow(loc);
		
		int popUpYStart = loc[1] + mActionBar.getHeight()
				- resources.getDimensionPixelSize(R.dimen.group_popup_showy_margin_title);
		
		ViewGroup layout = (ViewGroup) LayoutInflater.from(getActivity())
				.inflate(R.layout.group_list, null);
		
		mLandmarkListView = (XListView) layout.findViewById(R.id.lv_group);
		// The popup list only pages forward. Pull-to-refresh is off, so onRefresh below does
		// nothing.
		mLandmarkListView.setPullLoadEnable(true);
		mLandmarkListView.setPullRefreshEnable(false);
		mLandmarkListView.setXListViewListener(new XListView.IXListViewListener () {
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
				// Stops a second request for the same page_index while one is still in flight.
				if (!isLoading) {
					isLoading = true;
					// Coordinates are sent as "longitude,latitude", with longitude first.
					String coordinate = mMe.getStatus().getCurrentLocPoint().longitude +"," + mMe.getStatus().getCurrentLocPoint().latitude;
					mGlobalDataService.getMarkplaces(coordinate, mAreaId, page_index, nextPageCompletionBlock);
				}
			}
		});
		
		mLandmarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the list's header row. After this, index 0 is the zone itself and
				// landmark i sits at index i + 1.
				position -= 1;
				mPopupWindow.dismiss();
				// Picking the zone reloads this fragment's feed instead of navigating.
				if (position == 0) {
					doRefresh(0);
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
					// The extra -1 skips the zone row, so index 1 maps to mLandmarks.get(0).
					LandMark landmark = mLandmarks.get(position - 1);

					LandmarkFragment newFragment = new LandmarkFragment();
					
					// Writes the landmark and zone values into this fragment's own argument Bundle
					// and passes that Bundle on to LandmarkFragment.
					mAreaId = mZone.getEntityId();
					Bundle args = getArguments();
					args.putString("area_id", mZone.getEntityId());
					args.putString("area_name", mZone.getName());
					args.putString("landmark_id", landmark.getEntityId());
					args.putString("landmark_name", landmark.getName());
					newFragment.setArguments(args);

					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

					// Replace the tab content with this fragment,
					// and add the transaction to the back stack so the user can navigate back
					transaction.replace(android.R.id.tabcontent, newFragment);
					transaction.addToBackStack(null);

					// Commit the transaction
					transaction.commit();
				}
			}
		});
		
		LandMark.sortLandMarksOfZoneFromNearToFar(mLandmarks, mMe.getStatus().getCurrentLocPoint());
		// The zone is given as the highlighted id, so the current zone row is marked.
		mDropdownAdapter = new ZoneAndLandmarkDropdownAdapter(getActivity());
		mDropdownAdapter.setData(mZone, mLandmarks);
		mDropdownAdapter.setHighlightItemId(mAreaId);
		mLandmarkListView.setAdapter(mDropdownAdapter);
		
		mPopupWindow = new PopupWindow(layout,
				resources
						.getDimensionPixelSize(R.dimen.action_bar_middle_dropdown_menu_width),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_middle_bg));
		mPopupWindow.setClippingEnabled(true);
		mPopupWindow.update();
		// Centers the popup under the action bar, for example a bar 720 wide and a menu 400 wide
		// give an x offset of 160.
		mPopupWindow.showAsDropDown(mActionBar, (mActionBar.getWidth() - resources
		.getDimensionPixelSize(R.dimen.action_bar_middle_dropdown_menu_width)) / 2, 0);
	}

	/**
	 * Next landmark page to request. Reset to 1 on each zone-button tap and increased after each
	 * successful page.
	 */
	private int page_index = 1;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_button_back:
			getActivity().onBackPressed();
			break;
		case R.id.action_bar_button_rankinglist:
			ZoneRankingFragment newFragment = new ZoneRankingFragment();
			Bundle args = new Bundle();
			args.putString("area_id", mAreaId);
			newFragment.setArguments(args);

			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, newFragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		case R.id.action_bar_button_zone:
			if (mDialog == null) {
				// The dialog is built once and reused for later taps. firstPageCompletionBlock
				// dismisses it.
				mDialog = IgProgressDialog.show(getActivity(), null, "加载中。。。");
			}
			mDialog.show();
			String coordinate = mMe.getStatus().getCurrentLocPoint().longitude +"," + mMe.getStatus().getCurrentLocPoint().latitude;
			// Resetting the page and clearing the list means each tap rebuilds the dropdown from
			// page 1.
			page_index = 1;
			mLandmarks.clear();
			// page_index advances in firstPageCompletionBlock once the first page has loaded
			mGlobalDataService.getMarkplaces(coordinate, mAreaId, page_index, firstPageCompletionBlock);
			break;
		}
	}

	@Override
	public void setRefreshButton(RefreshButton refreshButton) {
		mRefreshButton = refreshButton;
	}

	/**
	 * A pull on the main feed forces a full refresh with fromTimeBefore 0.
	 */
	@Override
	public void onRefresh() {
		doRefresh(0);
	}

	@Override
	public void onLoadMore() {
		Log.e("ZoneDetailFragment", "onLoadMore");
	}
}
