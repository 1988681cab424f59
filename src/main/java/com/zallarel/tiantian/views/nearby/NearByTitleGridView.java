/*
 * Shows one pull-to-refresh list that holds either the city's districts or its hot items, chosen
 * once by viewType. initView inflates the layout and wires pull-down refresh to the same loader
 * that loadData picks. It then creates only the adapter for that type and starts the first load.
 * Each loader builds a request for the application's current city id. Its callback pushes the
 * parsed result into the adapter and ends the list's refresh state.
 */
package com.zallarel.tiantian.views.nearby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;

import com.zallarel.tiantian.http.beans.AreaInfo;
import unnamed.AreasRequest;
import com.zallarel.tiantian.http.beans.HotData;
import unnamed.HotTabAdapter;
import unnamed.HottestRequest;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.TitleGridAdapter;

public class NearByTitleGridView extends LinearLayout {
	public static final int TYPE_DISTRICT = 1;
	public static final int TYPE_HOT = 2;
	/**
	 * Picks district (1) or hot (2) content. Any other value, including the 0 left by the
	 * AttributeSet constructor, takes the hot branch in every check.
	 */
	public int viewType;
	
	private XListView listView;
	private TitleGridAdapter districtAdapter;
	private HotTabAdapter hotAdapter;

	public NearByTitleGridView(Context context,int type) {
		super(context);
		// Must be assigned before initView, which reads it to choose the adapter and the first
		// loader.
		viewType = type;
		initView();
	}

	public NearByTitleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// viewType is never set on this path, so it stays 0 and initView builds the hot list.
		initView();
	}
	
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.view_nearby_title_grid, this);
		
		listView = (XListView) findViewById(R.id.lv_list);
		// Only pull-down refresh is on; there is no paging, so onLoadMore stays empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				if(viewType == TYPE_DISTRICT)
					loadDistrictData();
				else
					loadHotData();
			}
			@Override
			public void onLoadMore() {
				
			}
		});
		
		// Only the adapter for this type is created and the other stays null, so every loader call
		// must be routed by this same viewType test.
		if(viewType == TYPE_DISTRICT){
			districtAdapter = new TitleGridAdapter(getContext());
			listView.setAdapter(districtAdapter);
			loadDistrictData();
		}else{ 
			hotAdapter = new HotTabAdapter(getContext());
			listView.setAdapter(hotAdapter);
			loadHotData();
		}
	}
	
	public void loadData(){
		if(viewType == TYPE_DISTRICT)
			loadDistrictData();
		else
			loadHotData();
	}

	private void loadHotData() {
		// The city id is read each time the request is built, so a later refresh uses whatever
		// city is current then.
		HottestRequest task = new HottestRequest(TTApplication.getInstance().getmCityId());
		task.setBeanClass(HotData.class);
		task.setCallBack(new IHttpResponseHandler<HotData>() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onSuccess(int statusCode, HotData result) {
				hotAdapter.setData(result);
			}
			@Override
			public void onFinish() {
				// Ends the pull-down indicator that onRefresh started.
				listView.onRefreshComplete();
			}
			@Override
			public void onError(int statusCode, String error) {
			}
		});
		task.doGet(getContext());
	}

	private void loadDistrictData() {
		AreasRequest task = new AreasRequest(null,TTApplication.getInstance().getmCityId());
		// TYPE_ARRAY pairs with the List<AreaInfo> callback type below, whereas the hot request
		// expects a single HotData.
		task.setBeanClass(AreaInfo.class,BaseHttpTask.TYPE_ARRAY);
		task.setCallBack(new IHttpResponseHandler<List<AreaInfo>>() {
			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(int statusCode, List<AreaInfo> result) {
				districtAdapter.setList(result);
			}

			@Override
			public void onFinish() {
				listView.onRefreshComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
			}
		});
		task.doGet(getContext());
	}
}
