/*
 * Shows the zones of a city in a list fragment and lets the user switch city through a two-wheel
 * province/city picker dialog. On the first visible hint the fragment builds its ZoneListAdapter
 * and registers a zone-change receiver. It then fills the list either from the city remembered at
 * the last view teardown or from the user's located city through navigateToMe. Zone rows come from
 * local Zone queries. checkCache then overlays area data that DataCacheService holds under
 * "city_data"; that entry's refresh closure fetches fresh areas from GlobalDataService and pushes
 * them to the adapter. Every method that touches mAdapter depends on setUserVisibleHint having
 * created it first.
 */
package com.zallarel.tiantian.ui.local;

import android.app.Dialog;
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

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.CacheRefresher;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.model.location.City;
import com.zallarel.tiantian.model.location.Province;
import com.zallarel.tiantian.model.location.Zone;
import com.zallarel.tiantian.service.GlobalDataService;
import com.zallarel.tiantian.service.LocationService;
import com.zallarel.tiantian.ui.adapter.ZoneListAdapter;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;
import unnamed.BroadcastUtils;

public class ZoneListFragment extends RoboListFragment {

	private static final String TAG = "zone";
	
	/**
	 * Zones currently listed. The cache refresh sends their entity ids, and sends an empty id list
	 * when this is null.
	 */
	private List<Zone> mZones;
	@Inject Me mMe;
	@Inject DataCacheService mDataCacheService;
	@Inject SharingPhotosStore mSharingPhotosStore;
	@Inject LocationService mLocationService;

	@Inject GlobalDataService mAreasService;
	
	/**
	 * City being shown. It starts as the injected instance and is replaced by the user's current
	 * city, the remembered city or the picker choice.
	 */
	@Inject City mCity;

	private SharingPhoto mSharingPhoto;
	private String mPhotoId;

	private View mCityButton;
	
	private ZoneListAdapter mAdapter;

	
	
	public ZoneListFragment() {}
	
	/**
	 * Returns whatever DataCacheService currently holds for "city_data" and hands it
	 * expirationSeconds with the two closures below; checkCache passes 0.
	 */
	private List<Map<String, Object>> doRefresh(int expirationSeconds) {
		List<Map<String, Object>> zones = mDataCacheService.getAndRefreshCachedData("city_data",
			new Closure() {

				// Refresh step: asks GlobalDataService for the areas of the listed zones and
				// returns null at once, because the result arrives later in the completion block.
				public Void doBusiness(final CacheRefresher cacheRefresher) {
					ArrayList<String> entityIds = new ArrayList<String>();
					if (mZones!=null) {
						for (Zone zone:mZones) {
							entityIds.add(zone.getEntityId());
						}
					}
					mAreasService.index(entityIds, new CompletionBlock<Map<String, Object>>() {
						@Override
						public void onCompleted(Map<String, Object> result,
								Exception ex) {
							// On success the "areas" list is both written to the cache and shown.
							// On failure nothing changes, so the cached or local data stays on
							// screen.
							if (ex == null) {
								List<Map<String, Object>> entities = (List<Map<String, Object>>)result.get("areas");
								cacheRefresher.addToCache(entities, false);
								mAdapter.setSyncedData(entities);
							}
						}
					});
					
					return null;
				}

				@Override
				public Object doBusiness(Object obj) {
					return doBusiness((CacheRefresher) obj);
				}
				
			}, new Closure() {

				// Gives the cache service the "id" value of each cached area entry.
				public String doBusiness(Map<String, Object> user) {
					return (String)user.get("id");
				}

				@Override
				public Object doBusiness(Object obj) {
					return doBusiness((Map<String, Object>) obj);
				}
				
			}, expirationSeconds);
		return zones;
	}
	
	
	/**
	 * Finds the picker positions {provinceIndex, cityIndex} of cityName by querying each listed
	 * province and its cities in order; both stay -1 if no city matches. The scan stops at the
	 * first province name missing from the database, and a later match overwrites an earlier one.
	 * Example: provinces [A, B], with cityName as B's third city, gives {1, 2}.
	 */
	private int[] getCurrentProvinceIndex(ArrayList<String> provinces, String cityName) {
		
		int[] results = new int[2];
		results[0] = -1; results[1] = -1; // default
		
		String province;
		for (int i=0; i<provinces.size(); i++) {
			
			Province p = (Province) Province.querySingle(Province.class, true, new String[]{"entity_id"}, "name=\"" + (province=provinces.get(i)) + "\"", 
					null, null, 
					null, null);
			
			if (p == null) {
				break;
			}
			
			String province_id = p.getEntityId();
			ArrayList<City> citys = City.query (
					City.class, true, null, "province_id=\"" + province_id + "\"", null, null, null, null, null );
			
			// Empties the shared city selection list for every province visited, before the dialog
			// refills it through loadAndSetCity.
			mCitySelections.clear();
			Log.d(TAG, "new size:" + mCitySelections.size());
			mCitySelections.trimToSize();
			Log.d(TAG, "new size:" + mCitySelections.size());
			
			for (int j=0; j<citys.size(); j++) {
				City city = citys.get(j);
				if (city.getName().equals(cityName)) {
					results[0] = i;
					results[1] = j;
				}
			}
			
		}
		
		return results;
		
	}
	
	/**
	 * Configures the list for the user's own location as LocationService classifies it. An invalid
	 * city hides both the nearby landmarks and the current-zone marker. A valid city with a valid
	 * zone loads that city's zones, refreshes them from the cache and marks the current zone. A
	 * valid city without a valid zone shows nearby landmarks only and leaves the listed zones as
	 * they were.
	 */
	private void navigateToMe() {
		LocationService.LocationType locationType = mLocationService.determineLocationType();
		
		if (locationType == LocationService.LocationType.InvalidCity) {

			Log.d(TAG, "invalid city");
			
			// show UI
			mAdapter.setShowNearby(false, null);
			mAdapter.setShowCurrentIcon(false, null);
			
		} else if (locationType == LocationService.LocationType.ValidCityAndZone) {

			Log.d(TAG, "valid city, valid zone");

			mCity = mMe.getCurrCity();
			mZones = Zone.findAllZonesOfCity(mCity);
			mAdapter.setData(mZones);
			checkCache();
			
			mAdapter.setShowNearby(true, mLocationService.findNearbyLandMarks());

			Zone currentZone = mMe.getCurrZone();
			mAdapter.setShowCurrentIcon(true, currentZone);
			
		} else if (locationType == LocationService.LocationType.ValidCityInvalidZone) {

			Log.d(TAG, "valid city, invalid zone");
			
			mCity = mMe.getCurrCity();
			mAdapter.setShowNearby(true, mLocationService.findNearbyLandMarks());
			mAdapter.setShowCurrentIcon(false, null);
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle bundle) {
        return inflater.inflate(R.layout.fragment_zone_list, viewGroup, false);
    }

	
	private NumberPicker mProvincePicker, mCityPicker;
	
	private ArrayList<String> mCitySelections;
	private ArrayList<String> mProviences;
	
	/**
	 * Reloads the city wheel for whichever province the province wheel now shows. The message
	 * content is ignored, so repeated messages just reload the same province.
	 */
	private Handler loadCityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int provinceIndex = mProvincePicker.getValue();
				String province = mProviences.get(provinceIndex);
				loadAndSetCity(province);
			super.handleMessage(msg);
		}
	};
		
	
	/**
	 * Overlays cached area data on the zone rows when the cache holds a non-empty list; an empty
	 * or null result leaves the local rows alone.
	 */
	public void checkCache() {
		List<Map<String, Object>> cachedAreas = doRefresh(0); // 0 seconds expiration
		if (cachedAreas != null && (!cachedAreas.isEmpty())) {
			mAdapter.setSyncedData(cachedAreas);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing this makes the next visible hint rebuild the adapter and register the receiver
		// again.
		mHasLoadedOnce = false;
		
		// mLastCity is recorded only when unregisterReceiver returns normally. Any exception, such
		// as for a receiver that is not registered, is swallowed and leaves mLastCity unchanged.
		try {
			this.getActivity().unregisterReceiver(broadcastReceiver);
			mLastCity = mCity;
		} catch(Exception ex) {
			// do nothing.
		}
	}

	/**
	 * Whenever an "INTENT_ZONE_CHANGED" broadcast arrives, reloads the zones of the user's current
	 * city, not of mCity.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("INTENT_ZONE_CHANGED")) {
				mZones = Zone.findAllZonesOfCity(mMe.getCurrCity());
				mAdapter.setData(mZones);
			}
		}
		
	};
	
	/**
	 * City shown when the view was last torn down; it is restored on the next first visible hint.
	 */
	private City mLastCity = null;
	private boolean mHasLoadedOnce = false;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
	    // Runs once per view lifetime, on the first hint that arrives while the fragment is
	    // visible. isVisible() is false before the view is attached, so earlier hints skip this
	    // block.
	    if (isVisible() && isVisibleToUser && !mHasLoadedOnce)
	    {
	    	mHasLoadedOnce = true;
	    	mAdapter = new ZoneListAdapter(getActivity());
	        setListAdapter(mAdapter);

	        IntentFilter filter = new IntentFilter();
	        filter.addAction("INTENT_ZONE_CHANGED");
	        BroadcastUtils.registerOwnReceiver(getActivity(), broadcastReceiver, filter);

	        getListView().setOnItemClickListener(mAdapter);
	        
	        // A remembered city whose entity id equals the user's current city goes through
	        // navigateToMe to get the nearby and current-zone markers. Any other remembered city
	        // just lists its zones and refreshes them from the cache.
	        if (mLastCity != null) {
	        	mCity = mLastCity;
	        	City myCity = mMe.getCurrCity();
	        	if (myCity != null && myCity.getEntityId().equals(mCity.getEntityId())) {
	        		navigateToMe();
	        	} else {
	        		mZones = Zone.findAllZonesOfCity(mCity);
		    		mAdapter.setData(mZones);
		    		mAdapter.notifyDataSetChanged();
		    		checkCache();
	        	}
	    	} else {
	    		navigateToMe();
	    	}
	    }
	    super.setUserVisibleHint(isVisibleToUser);
	}
	
	private Dialog mPickerDialog;
	
	/**
	 * Fills mCitySelections with the city names of the named province and makes the city wheel
	 * show them over the range 0 to count-1, so five cities give 0..4. An unknown province name
	 * leaves both the wheel and the list untouched.
	 */
	private void loadAndSetCity (final String province) {
		Log.d(TAG, "province changed:" + province);
		mMe.getCurrCity().getName();
		
		Province p = (Province) Province.querySingle(Province.class, true, new String[]{"entity_id"}, "name=\"" + province + "\"", 
				null, null, 
				null, null);
		if (p != null) {
			
			String province_id = p.getEntityId();
			ArrayList<City> citys = City.query (
					City.class, true, null, "province_id=\"" + province_id + "\"", null, null, null, null, null );
			
			mCitySelections.clear();
			Log.d(TAG, "new size:" + mCitySelections.size());
			mCitySelections.trimToSize();
			Log.d(TAG, "new size:" + mCitySelections.size());
			
			for (int i=0; i<citys.size(); i++) {
				City city = citys.get(i);
				mCitySelections.add(city.getName());
			}

			Log.d(TAG, "new cities changed:" + citys.size() + "->" + citys);
			
			mCityPicker.setMinValue(0);
			mCityPicker.setMaxValue(mCitySelections.size() - 1);
			mCityPicker.setDisplayedValues(mCitySelections.toArray(new String[mCitySelections.size()]));
		}
	}
	
	/**
	 * Builds and shows the province/city picker dialog, opened on the user's current city.
	 * Province names are loaded once and kept in mProviences; city names are rebuilt for each
	 * dialog.
	 */
	private void selectCity() {
		mPickerDialog = new Dialog(getActivity(), R.style.PickerDialog);
		mPickerDialog.setContentView(R.layout.location_dialog);
		
		mCitySelections = new ArrayList<>();
		
		if (mProviences == null || mProviences.size()==0) {
			mProviences = new ArrayList<>();
			ArrayList<Province> provinces = Province.all(Province.class);
			for (int i=0; i<provinces.size(); i++) {
				Province p = provinces.get(i);
				mProviences.add(p.getName());
			}
		}

		mProvincePicker = (NumberPicker) mPickerDialog.findViewById(R.id.province_picker);
		mProvincePicker.setMaxValue(mProviences.size() - 1);
		mProvincePicker.setMinValue(0);
		mProvincePicker.setDisplayedValues(mProviences.toArray(new String[mProviences.size()]));
		mProvincePicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
			
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				// reload the cities once the province picker has stopped scrolling
				if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
					loadCityHandler.sendEmptyMessageDelayed(0, 500);
				}
			}
		});
		
		
		int[] vs = getCurrentProvinceIndex(mProviences, mMe.getCurrCity().getName());
		 
		
		mCityPicker = (NumberPicker) mPickerDialog.findViewById(R.id.city_picker);

		// The city wheel's range is set here, so this must run before mCityPicker.setValue, or
		// vs[1] could fall outside the range.
		loadAndSetCity(mProviences.get(vs[0]));
		
		mProvincePicker.setValue(vs[0]);
		mCityPicker.setValue(vs[1]);
		

		View okButton = mPickerDialog.findViewById(R.id.button2);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resolves the chosen name back to a City. If found and it is the user's current
				// city, navigateToMe restores the location markers; otherwise the city's zones are
				// listed with both markers hidden. The dialog closes even when no city matches the
				// name.
				int cityIndex = mCityPicker.getValue();
				
				String city_name = mCitySelections.get(cityIndex);
				
				City city = (City) City.querySingle(City.class, true, null, "name=\"" + city_name + "\"", 
						null, null,
						null, null);
				
				if (city != null) {
					mCity = city;
					City myCity = mMe.getCurrCity();
	        		if (myCity != null && myCity.getEntityId() .equals(mCity.getEntityId())) {
	        			navigateToMe();
	        		} else {
	        			mZones = Zone.findAllZonesOfCity(city);
			    		mAdapter.setShowNearby(false, null);
				    	mAdapter.setShowCurrentIcon(false, null);
				    	mAdapter.setData(mZones);
			    		mAdapter.notifyDataSetChanged();
			    		checkCache();
	        		}
				
				}
				
				mPickerDialog.dismiss();
			}
		});
		View cancelButton = mPickerDialog.findViewById(R.id.button1);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPickerDialog.dismiss();
			}
		});
		mPickerDialog.show();
	}
}
