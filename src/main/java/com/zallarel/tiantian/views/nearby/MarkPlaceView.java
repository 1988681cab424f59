/*
 * Pull-to-refresh list of nearby mark places. Construction builds the list and sends the first
 * request; each pull-down refresh sends another through httpRequestMarkPlaceData. A successful
 * reply is handed whole to the adapter, and the finish callback ends the refresh state. Taps open
 * MarkPlacePhotoListActivity for the tapped place, except at the positions filtered below.
 */
package com.zallarel.tiantian.views.nearby;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.MarkPlacePhotoListActivity;
import com.zallarel.tiantian.widget.XListView;

import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.http.beans.MarkPlaceWapper;
import unnamed.MarksNearbyRequest;
import unnamed.NearbyPlaceAdapter;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;

public class MarkPlaceView extends LinearLayout {

	private static final String TAG = "MarkPlaceView";

	private NearbyPlaceAdapter adapter;
	private XListView listView;
	private MarkPlaceWapper markPlaceData;

	public MarkPlaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MarkPlaceView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * 初始化各个Views
	 */
	private void initViews() {
		LoggerUtil.i(TAG, "initViews");
		LayoutInflater.from(getContext()).inflate(R.layout.view_mark_place,
				this);

		listView = (XListView) findViewById(R.id.lv_list);
		// Only pull-down refresh is enabled; onLoadMore is left empty because loading more is
		// switched off.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				httpRequestMarkPlaceData();
			}

			@Override
			public void onLoadMore() {

			}
		});
		adapter = new NearbyPlaceAdapter(getContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View conView,
					int position, long arg3) {
				LoggerUtil.i(TAG, "onItemClick position:" + position);
				// Positions 1, 5, 9 and so on give a remainder of 0 and are ignored; position 0
				// gives -1 % 4 = -1 in Java, so it passes to the lookup.
				if((position - 1) % 4 != 0){
					MarkPlace place = (MarkPlace) parent.getAdapter().getItem(position);
					if (place != null) {
						Intent intent = new Intent(getContext(),
								MarkPlacePhotoListActivity.class);
						intent.putExtra("place", place);
						getContext().startActivity(intent);
					}
				}
			}
		});
		httpRequestMarkPlaceData();
	}

	/**
	 * Each call builds a new request, so overlapping calls are possible and the last success to
	 * arrive sets the adapter data.
	 */
	public void httpRequestMarkPlaceData() {
		MarksNearbyRequest marksNearbyRequest = new MarksNearbyRequest();
		marksNearbyRequest.setBeanClass(MarkPlaceWapper.class);
		marksNearbyRequest
				.setCallBack(new IHttpResponseHandler<MarkPlaceWapper>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, MarkPlaceWapper data) {
						LoggerUtil.i(TAG, "initViews onSuccess:" + data);
						markPlaceData = data;
						adapter.setData(data);
					}

					@Override
					public void onFinish() {
						listView.onRefreshComplete();
					}

					@Override
					public void onError(int statusCode, String errorString) {
						// Errors are only logged; the adapter keeps the data it had.
						LoggerUtil.i(TAG, "initViews onError :" + errorString);
					}
				});
		marksNearbyRequest.doGet(getContext());
	}

}
