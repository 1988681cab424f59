/*
 * Shows the hot lists for the city chosen by the parent fragment, a NearbysFragment or a
 * LocalFragment. A refresh calls GlobalDataService.getNearbyHottests with the city's entity id.
 * MyCompletionBlock splits the "hottests" map into three lists, hands them to HotAdapter and
 * attaches it to the XListView. Loads start on pull-to-refresh or when the fragment becomes
 * visible to the user. A row tap opens the gallery over every id in that row.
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
import com.zallarel.tiantian.service.GlobalDataService;
import com.zallarel.tiantian.ui.fragment.NearbysFragment;
import com.zallarel.tiantian.ui.gallery.FeedGalleryHostActivity;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboFragment;

public class HotFragment extends RoboFragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
	/**
	 * Injected by RoboGuice into this RoboFragment.
	 */
	@Inject GlobalDataService mGlobalDataService;
	
	private XListView listview;
	/**
	 * One completion block, reused for every request.
	 */
	private MyCompletionBlock mCompletionBlock = new MyCompletionBlock();
	private HotAdapter adapter;
	private boolean isRefreshing = false;
	private View spinner_layout;
	private boolean mHasLoadedOnce;
	
	private NearbysFragment nearbysFragment;
	private LocalFragment localFragment;
	
	public HotFragment (LocalFragment localFragment){
		this.localFragment = localFragment;
	}
	
	/**
	 * flag is not read. onRefresh reads the city of this parent or of the LocalFragment one.
	 */
	public HotFragment (NearbysFragment nearbysFragment,int flag){
		this.nearbysFragment = nearbysFragment;
	}
	
	/**
	 * With neither parent set, getVisitingCity throws; onRefresh catches that and clears its flag.
	 */
	public HotFragment() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment instance, but attached to the list only after the first
		// successful load.
		adapter = new HotAdapter(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hot_landmarks, container,false);
		spinner_layout =  view.findViewById(R.id.spinner_layout);
		listview = (XListView) view.findViewById(android.R.id.list);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Paging is not supported, so load-more does nothing.
	 */
	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void onRefresh() {
		// isRefreshing blocks overlapping requests and is cleared in the completion block. An
		// exception while starting the request is caught here and also clears it.
		if (!isRefreshing) {
			isRefreshing = true;
			try {
				mGlobalDataService.getNearbyHottests(getVisitingCity().getEntityId(), mCompletionBlock);
			} catch (Exception e) {
				isRefreshing = false;
				listview.stopRefresh();
			}
		}
	}
	
	private class MyCompletionBlock implements CompletionBlock<Map<String, Object>> {
		@Override
		public void onCompleted(Map<String, Object> result, Exception exception) {
			isRefreshing = false;
			listview.stopRefresh();
			spinner_layout.setVisibility(View.GONE);
			if (exception == null) {
				List most_visit_list = (List) ((Map)result.get("hottests")).get("most_clicks");
				List most_like_list = (List) ((Map)result.get("hottests")).get("most_likes");
				List most_comment_list = (List) ((Map)result.get("hottests")).get("most_comments");
				
				adapter.setData(most_like_list, most_comment_list, most_visit_list);
				
				// Reattaching on every success puts the adapter on the list the first time data
				// arrives.
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
			} else {
				TTUtils.showToast(getActivity(), "获取信息失败，请稍后再试");
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list position is shifted down by one before the adapter is read, so list position 1
		// maps to row 0, the most-liked list.
		List my_list = (List) adapter.getItem(position-1);
		
		ArrayList<String> ids = new ArrayList<String>();
		
		// Each element is a map whose "share_id" becomes one gallery page, in list order.
		for (Object o : my_list) {
			ids.add((String) ((Map) o).get("share_id"));
		}
		if (ids.isEmpty()) {
			return;
		}
		
		Intent intent = new Intent(getActivity(), FeedGalleryHostActivity.class);
		// Opens at the row's first id with all of its ids as pages. An empty row opens nothing.
		intent.putExtra(FeedGalleryHostActivity.KEY_FEED, ids.get(0));
		intent.putExtra(FeedGalleryHostActivity.KEY_FEED_LIST, ids.toArray(new String[ids.size()]));
		
		startActivity(intent);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// Loads only when the fragment is both shown and visible to the user, and while
		// mHasLoadedOnce is false. The load starts before super records the hint.
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce) {
			onRefresh();
		}
		
		super.setUserVisibleHint(isVisibleToUser);
	}

	/** The city shown by the parent, a NearbysFragment or a LocalFragment. */
	private City getVisitingCity() {
		return nearbysFragment != null ? nearbysFragment.getVisitingCity() : localFragment.getVisitingCity();
	}
}
