/*
 * Lists nearby areas for the city chosen in a parent fragment and opens an area page on tap. A
 * pull-to-refresh on the XListView, or the fragment becoming visible, calls onRefresh, which asks
 * GlobalDataService.getNearbyAreas. MyCompletionBlock then ends the refresh, hides the spinner,
 * and either binds the returned "areas" to ZonesAdapter or shows an error toast. The isRefreshing
 * flag allows one request at a time, so every path that ends a request must clear it.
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

public class ZonesFragment extends RoboFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	@Inject GlobalDataService mGlobalDataService;
	@Inject
	Me mMe;
	private View spinner_layout;
	private XListView listview;
	private ZonesAdapter adapter;
	private MyCompletionBlock mCompletionBlock = new MyCompletionBlock();
	/**
	 * True from onRefresh until the request completes or is skipped; it blocks overlapping
	 * requests.
	 */
	private boolean isRefreshing = false;
	private NearbysFragment nearbysFragment;
	private LocalFragment localFragment;
	public ZonesFragment() {
		super();
	}
	
	public ZonesFragment(LocalFragment localFragment) {
		this.localFragment = localFragment;
	}
	
	/**
	 * getDataByLocation reads the city of this parent or of the LocalFragment one, and requests
	 * nothing without either.
	 */
	public ZonesFragment(NearbysFragment nearbysFragment, int number) {
		super();
		this.nearbysFragment = nearbysFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any view exists, so MyCompletionBlock always has an adapter to fill; the
		// adapter is attached to the list only once data arrives.
		adapter = new ZonesAdapter(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_hot_landmarks, container, false);
		spinner_layout = rootView.findViewById(R.id.spinner_layout);
		listview = (XListView) rootView.findViewById(android.R.id.list);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	
	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		// Repeated pulls while a request is pending are ignored.
		if(isRefreshing == false){
			isRefreshing = true;
			
			getDataByLocation();
		}
	}
	
	/**
	 * Needs a parent NearbysFragment or LocalFragment, a visiting city and a current city. If the two cities match,
	 * the request uses the current zone id; otherwise it sends an empty zone id with the visiting
	 * city.
	 */
	private void getDataByLocation(){
		// nearbysFragment as father fragment
		if ((nearbysFragment == null && localFragment == null) || mMe == null || getVisitingCity() ==null || mMe.getCurrCity() == null) {
			// Nothing to request: end the refresh so a later one can start.
			isRefreshing = false;
			listview.stopRefresh();
			spinner_layout.setVisibility(View.GONE);
		} else if (getVisitingCity() == null || mMe.getCurrCity() == null) {
			boolean valid = nearbysFragment.locationCrrCity(2);
			if (valid) {
				getDataByLocation();
			}
		} else if (getVisitingCity().getEntityId().equals(mMe.getCurrCity().getEntityId())) {
			// Same city: asks for the areas near the user's current zone, which must be non-null
			// here.
			mGlobalDataService.getNearbyAreas(mMe.getCurrZone().getEntityId(), mMe.getCurrCity().getEntityId(), mCompletionBlock);
		} else {
			mGlobalDataService.getNearbyAreas("", getVisitingCity().getEntityId(), mCompletionBlock);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> an, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		
		// List positions run one ahead of adapter indexes, so position 1 reads item 0. The area's
		// "area_id" and "area_name" reach HomeTempActivity inside the "bundle" extra.
		Map map = (Map)adapter.getItem(position - 1);
		String area_id = (String) map.get("area_id");
		String area_name = (String) map.get("area_name");
		bundle.putString("area_id", area_id);
		bundle.putString("area_name", area_name);
		
		Intent intent = new Intent();
		intent.setClass(getActivity(), HomeTempActivity.class);
		intent.putExtra("inId", 2222);
		intent.putExtra("bundle", bundle);
		getActivity().startActivity(intent);
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// Starts a load when the page is both shown and attached; onRefresh itself drops the call
		// if a request is already running.
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce)
		{
			onRefresh();
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// The page chosen by its tab button gets the hint before its view exists: apply it again.
		setUserVisibleHint(getUserVisibleHint());
	}
	
	private boolean mHasLoadedOnce = false;
	
	private class MyCompletionBlock implements CompletionBlock<Map<String, Object>> {

		@Override
		public void onCompleted(Map<String, Object> result, Exception exception) {
			// Refresh state is reset before the outcome is checked, so a failure also ends the
			// pull-to-refresh and allows another request.
			isRefreshing = false;
			listview.stopRefresh();
			spinner_layout.setVisibility(View.GONE);
			if(exception == null){
				List nearby_area_list = (List) result.get("areas");
				adapter.setData(nearby_area_list);
				// Because the adapter is set here, after setData, the list shows nothing until the
				// first successful response.
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				TTUtils.showToast(getActivity(), "获取信息失败，请稍后再试");
			}
		}
		
	}
	

	/** The city shown by the parent, a NearbysFragment or a LocalFragment. */
	private City getVisitingCity() {
		// Prefers nearbysFragment when both parents are set.
		return nearbysFragment != null ? nearbysFragment.getVisitingCity() : localFragment.getVisitingCity();
	}
}
