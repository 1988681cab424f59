/*
 * Shows coupons in a pull-to-refresh list with two tabs: unused, which is the default, and all. A
 * refresh asks CouponsService for the coupon list and keeps the full list in mCouponData and the
 * entries with status below 2 in mUnusedCouponData. It then posts mRefreshRunnable so the adapter
 * is bound to whichever list mMode selects. Tab clicks swap the adapter between the two cached
 * lists without fetching again. Tapping a row opens CouponDetailFragment with that row's map, so
 * the row position must index the list that matches mMode.
 */
package com.zallarel.tiantian.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.service.CouponsService;
import com.zallarel.tiantian.ui.adapter.CouponListAdapter;
import com.zallarel.tiantian.ui.base.PullListFragment;
import com.zallarel.tiantian.ui.profile.CouponDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListFragment extends PullListFragment implements View.OnClickListener{
	/**
	 * These are the mMode values. They decide which cached list feeds the adapter and which list a
	 * tapped row position indexes.
	 */
	private static final int UNUSED_MODE = 1;
	private static final int ALL_MODE = 0;
	
	private TextView mTabAll;
	private TextView mTabUnused;
	
	private int mMode;
	
	@Inject
	CouponsService mCouponsService;
	private CouponListAdapter mAdapter;
	
	private List<Map<String, Object>> mCouponData = new ArrayList<Map<String, Object>>();
	
	private boolean mFirstTimeIn = true;
	
	/**
	 * The handler is created with the fragment, so it posts to the looper of the thread that built
	 * it. The service callback uses it to apply adapter changes on that thread.
	 */
	private Handler mHandler = new Handler();
	/**************************************************/
    // pull overrides
    /**************************************************/
	
	private void doRefresh(){
		mCouponsService.couponList(new CompletionBlock<Map<String, Object>>() {
			@Override
			public void onCompleted(Map<String, Object> result, Exception error) {
				// On error both lists keep their previous contents and CompleteContentRefresh is
				// not called, but the adapter rebind below still runs.
				if (error == null) {
					mCouponData.clear();
					mUnusedCouponData.clear();
					
					// The coupons entry of the result must hold a list of maps.
					mCouponData.addAll((List<Map<String, Object>>)result.get("coupons"));
					
					// This replaces the reference with a new filtered list. Anything bound to the
					// previous list object must be rebound, and mRefreshRunnable does that.
					mUnusedCouponData = getUnusedCoupon(mCouponData);
					
					CompleteContentRefresh();
				}

				mHandler.post(mRefreshRunnable);
			}
		});
	}
	
	private List<Map<String, Object>> getUnusedCoupon(List<Map<String, Object>> data){
		List<Map<String, Object>> unused = new ArrayList<Map<String,Object>>();
		
		for (Map<String, Object> coupon : data) {
			// Status 0 or 1 counts as unused, and 2 or above is left out. For example, statuses 0,
			// 2 and 1 keep the first and third coupons. The value must be an Integer or the cast
			// fails.
			if ((Integer)coupon.get("status") < 2){
				unused.add(coupon);
			}
		}
		
		return unused;
	}
	
    @Override
    protected void onContentRefresh() {
    	doRefresh();
    }
	
    @Override
	protected void onContentLoadMore() {
    	// Coupons arrive in one request, so load-more has nothing to fetch and just closes its
    	// indicator.
    	CompleteContentLoadMore();
	}
    
	/**************************************************/
    // life cycle
    /**************************************************/
	
	
	@Override
	public View onCreateTitlebarView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.title_bar_for_coupon_list, container);
		
		mTabUnused = (TextView) view.findViewById(R.id.tab_btn_unused_coupons);
		// The unused tab starts selected to match the mMode value set below.
		mTabUnused.setSelected(true);
		mTabUnused.setOnClickListener(this);
		
		mTabAll = (TextView) view.findViewById(R.id.tab_btn_all_coupons);
		mTabAll.setOnClickListener(this);
		
		mMode = UNUSED_MODE;
		
		view.findViewById(R.id.iv_button_back).setOnClickListener(this);
		return view;
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    }

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mAdapter = new CouponListAdapter(getActivity());

        setListAdapter(mAdapter);
        
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				CouponDetailFragment fragment;
				fragment = new CouponDetailFragment();
				Bundle data = new Bundle();
				
				if (mMode == UNUSED_MODE){
					// The map is cast to HashMap because putSerializable needs a Serializable
					// value, and the cast fails for any other Map type.
					data.putSerializable("data", (HashMap<String, Object>)mUnusedCouponData.get(position));
				}else{
					data.putSerializable("data", (HashMap<String, Object>)mCouponData.get(position));
				}
				
				fragment.setArguments(data);

				FragmentManager manager = getActivity().getSupportFragmentManager();
				FragmentTransaction trans = manager.beginTransaction();
				
				// The detail view replaces this list in the tab content container and goes on the
				// back stack, so Back returns here.
				trans.replace(android.R.id.tabcontent, fragment);
				trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				trans.addToBackStack(null);
				trans.commit();
			}
        });
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_button_back:
			getActivity().onBackPressed();
			break;
		case R.id.tab_btn_unused_coupons:
			mMode = UNUSED_MODE;
			mTabUnused.setSelected(true);
			mTabAll.setSelected(false);
			
			// Switching tabs rebinds the cached list without making a request.
			mAdapter.setData(mUnusedCouponData);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tab_btn_all_coupons:
			mMode = ALL_MODE;
			mTabUnused.setSelected(false);
			mTabAll.setSelected(true);
			
			mAdapter.setData(mCouponData);
			mAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	
	private void switchMode(int mode){
	}
	
	private List<Map<String, Object>> mUnusedCouponData = new ArrayList<Map<String,Object>>();
	
	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			// setData is skipped once the fragment is detached, but notifyDataSetChanged still
			// runs.
			if (isAdded()) {
				if (mMode != UNUSED_MODE){
					mAdapter.setData(mCouponData);
				}else{
					mAdapter.setData(mUnusedCouponData);
				}
			}
			
			mAdapter.notifyDataSetChanged();
		}
	};
}
