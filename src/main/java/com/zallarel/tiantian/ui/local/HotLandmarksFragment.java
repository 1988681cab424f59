/*
 * Shows a pull-to-refresh list of hot landmarks for the city its parent fragment is visiting, and
 * the list is requested when the fragment becomes visible to the user. onRefresh blocks
 * overlapping loads with isRefreshing and calls getDataByLocation. That method picks one of two
 * completion blocks: the user's own city sends the user's location and fills a three-section
 * adapter, while any other city sends the city centre and fills a two-section adapter. Each block
 * clears the refresh state before reading the "marks" map. isLocal records which adapter was set
 * last, so item clicks read from that adapter and open HomeTempActivity.
 */
package com.zallarel.tiantian.ui.local;

import com.zallarel.tiantian.model.location.City;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.service.GlobalDataService;
import com.zallarel.tiantian.ui.activity.HomeTempActivity;
import com.zallarel.tiantian.ui.fragment.NearbysFragment;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboFragment;

public class HotLandmarksFragment extends RoboFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Starts true; each successful response sets it to match the adapter now on the list, and
	 * onItemClick uses it to choose adapter or nonlocal_adapter.
	 */
	private boolean isLocal = true;
	@Inject
	GlobalDataService mGlobalDataService;
	@Inject
	Me mMe;

	/**
	 * Loading view that both completion blocks hide, whether the request succeeded or failed.
	 */
	private View spinner_layout;
	private XListView listview;
	
	private HotLandmarksAdatper adapter;
	private NonLocalHotLandmarksAdatper nonlocal_adapter;
	/**
	 * One instance is reused for every local-city request.
	 */
	private MyCompletionBlock mLocalCompletionBlock = new MyCompletionBlock();

	/**
	 * When true, setUserVisibleHint returns before starting a load.
	 */
	private boolean mHasLoadedOnce;
	/**
	 * Set by onRefresh and cleared by either completion block or by the early return in
	 * getDataByLocation; while it is true, further pull-to-refresh calls are ignored.
	 */
	private boolean isRefreshing = false;
	/**
	 * A constructor sets this or localFragment; getVisitingCity asks nearbysFragment first.
	 */
	private NearbysFragment nearbysFragment;
	private LocalFragment localFragment; 
	/**
	 * Leaves both parents null, so getDataByLocation returns without sending a request.
	 */
	public HotLandmarksFragment() {

	}

	/**
	 * getDataByLocation reads the city of this parent or of the LocalFragment one, and sends no request without either.
	 */
	public HotLandmarksFragment(NearbysFragment nearbysFragment, int flag) {
		this.nearbysFragment = nearbysFragment;
	}
	
	public HotLandmarksFragment(LocalFragment localFragment) {
		this.localFragment = localFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hot_landmarks,
				container, false);
		spinner_layout = view.findViewById(R.id.spinner_layout);
		listview = (XListView) view.findViewById(android.R.id.list);
		// Registering this as the refresh listener makes a pull-down call onRefresh.
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Handles local-city responses; result.get("marks") must hold the lists under
	 * nearby_hot_marks, city_hot_marks and country_hot_marks.
	 */
	private class MyCompletionBlock implements
			CompletionBlock<Map<String, Object>> {

		@Override
		public void onCompleted(Map<String, Object> result, Exception exception) {
			if (exception != null) {
				exception.printStackTrace();
			}

			// Reset before the result is read, so a failed response still allows the next refresh.
			isRefreshing = false; 
			
			listview.stopRefresh();
			
			spinner_layout.setVisibility(View.GONE);

			if (exception == null) {
				List<Map<String, Object>> nearby_hot_list = ((Map<String, List<Map<String, Object>>>) result.get("marks"))
						.get("nearby_hot_marks");

				List<Map<String, Object>> city_hot_list = ((Map<String, List<Map<String, Object>>>) result.get("marks"))
						.get("city_hot_marks");

				List<Map<String, Object>> country_hot_list = ((Map<String, List<Map<String, Object>>>) result.get("marks"))
						.get("country_hot_marks");
				
				// A new adapter is built for each response and replaces whatever the list showed.
				adapter = new HotLandmarksAdatper(getActivity());
				adapter.setData(nearby_hot_list, city_hot_list,
						country_hot_list);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				isLocal = true;
			} else {
				exception.printStackTrace();
			}
		}
	}

	@Override
	public void onRefresh() {
		if (!isRefreshing) {
			this.isRefreshing = true; 
			getDataByLocation();
		}
	}

	private MyNonLocalCompletionBlock mNonLocalCompletionBlock = new MyNonLocalCompletionBlock();

	/**
	 * Handles other-city responses; only city_hot_marks and country_hot_marks are read, and a
	 * failure shows a toast.
	 */
	private class MyNonLocalCompletionBlock implements
			CompletionBlock<Map<String, Object>> {

		@Override
		public void onCompleted(Map<String, Object> result, Exception exception) {
			isRefreshing = false; 
			
			listview.stopRefresh();
			
			spinner_layout.setVisibility(View.GONE);

			if (exception == null) {
				List<Map<String, Object>> city_hot_list = ((Map<String, List<Map<String, Object>>>) result.get("marks"))
						.get("city_hot_marks");
				List<Map<String, Object>> country_hot_list = ((Map<String, List<Map<String, Object>>>) result.get("marks"))
						.get("country_hot_marks");
				nonlocal_adapter = new NonLocalHotLandmarksAdatper(getActivity());
				nonlocal_adapter.setData(city_hot_list,
						country_hot_list);
				listview.setAdapter(nonlocal_adapter);
				nonlocal_adapter.notifyDataSetChanged();
				isLocal = false;
			} else {
				TTUtils.showToast(getActivity(),"获取信息失败，请稍后再试");
			}
		}
	}
	
	private void getDataByLocation(){
		// The parent check comes first, so getVisitingCity is not reached when both parents are
		// null; on any missing value the refresh state is reset and no request is sent.
		if((nearbysFragment == null && localFragment == null) || mMe == null
				|| getVisitingCity() == null 
				|| mMe.getCurrCity() == null) {
			isRefreshing = false;
			listview.stopRefresh();
			return ;
		}
		if(getVisitingCity() != null
				&& mMe.getCurrCity() != null){
			// The location goes out as "longitude,latitude", e.g. longitude 116.4 and latitude
			// 39.9 become "116.4,39.9".
			if (getVisitingCity().getEntityId()
					.equals(mMe.getCurrCity().getEntityId())) {
				mGlobalDataService.getHotLandMark( 
						mMe.getCurrCity().getEntityId(),
						mMe.getStatus().getCurrentLocPoint().longitude+","
								+mMe.getStatus().getCurrentLocPoint().latitude,
						mLocalCompletionBlock);
			} else {
				mGlobalDataService.getHotLandMark(
						getVisitingCity().getEntityId(),
						getVisitingCity().getCenterLocation().longitude
								+","+getVisitingCity().getCenterLocation().latitude,
						mNonLocalCompletionBlock);
			}
		}else{
			if(nearbysFragment.locationCrrCity(1)){
				getDataByLocation();
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is shifted down by one, and any shifted index that is a multiple of 4
		// is ignored: positions 1 and 5 do nothing, while positions 2, 3 and 4 read items 1, 2 and
		// 3.
		if (((position - 1) % 4) == 0) {
		} else {
			Map<String, Object> data = null;
			if(isLocal){
				data = (Map<String, Object>) adapter.getItem(position - 1);
			}else{
				data = (Map<String, Object>) nonlocal_adapter.getItem(position - 1);
			}
			if (data != null) {

				LandmarkFragment fragment = new LandmarkFragment();

				String landmark_id = (String) data.get("id");
				String landmark_name = (String) data.get("name");
				String area_id = (String) data.get("area_id");
				String area_name = (String) data.get("area_name");

				// The landmark and area ids and names travel inside a Bundle stored under the
				// "bundle" extra.
				Intent intent = new Intent(this.getActivity(), HomeTempActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("area_id", area_id);
				bundle.putString("area_name", area_name);
				bundle.putString("landmark_id", landmark_id);
				bundle.putString("landmark_name", landmark_name);
				intent.putExtra("bundle", bundle);
				intent.putExtra("inId",1111);
				startActivity(intent);
			}
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() is false before the view is attached, so an early hint is ignored here and
		// replayed from onActivityCreated.
		if (isVisible() && isVisibleToUser) {

			if (mHasLoadedOnce == true) {
				return;
			}

			onRefresh();
		}

	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// Replays the current hint once the activity exists, so a fragment that is already visible
		// at creation starts its first load.
		setUserVisibleHint(getUserVisibleHint());
	}

	

	

	/** The city shown by the parent, a NearbysFragment or a LocalFragment. */
	private City getVisitingCity() {
		// getDataByLocation checks that one parent is set before it calls this.
		return nearbysFragment != null ? nearbysFragment.getVisitingCity() : localFragment.getVisitingCity();
	}
}
