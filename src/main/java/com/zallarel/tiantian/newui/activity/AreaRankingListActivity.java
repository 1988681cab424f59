/*
 * Shows the photo ranking list for one scenic area, with an action bar button that opens
 * RankingListIntroActivity. onCreate reads the area id from the intent, then sets up the action
 * bar and the list. Each list refresh builds a GetAreaRankingListTask for that id and sends it as
 * a GET. The result replaces both rankingList and the adapter contents, and onFinish closes the
 * refresh.
 */
package com.zallarel.tiantian.newui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;

import unnamed.AreaRankingAdapter;
import com.zallarel.tiantian.http.task.GetAreaRankingListTask;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;

// 民景区活动榜单
public class AreaRankingListActivity extends BaseActivity {
    /**
     * Key that AreaPhotoListActivity uses when it opens this screen; a missing extra leaves areaId
     * null.
     */
    public static final String EXTRA_AREA_ID = "area_id";
    
    private AreaRankingAdapter rankingAdapter;
    private XListView rankingListView;
    
    private String areaId;
    private List<PhotoInfo> rankingList;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_ranking_list);
		// areaId must be read before initListView, because each refresh builds GetAreaRankingListTask
		// from this field.
		readIntentExtras();
		initActionBar();
		initListView();
	}

	// 获取区域排名
	private void requestRankingData() {
		GetAreaRankingListTask areaRankingTask = new GetAreaRankingListTask(areaId);
		areaRankingTask.setCallBack(new IHttpResponseHandler<List<PhotoInfo>>() {

			@Override
			public void onSuccess(int code, List<PhotoInfo> result) {
				rankingList = result;
				LoggerUtil.i(TAG, "httpRequestRankingData result:" + result);
				// Replaces the whole list on every refresh, because onLoadMore below does nothing
				// and no paging is done.
				rankingAdapter.setList(rankingList);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// Clears the list's refreshing state after the request has finished.
				rankingListView.onRefreshComplete();
			}

			@Override
			public void onError(int statusCode, String message) {

			}
		});
		areaRankingTask.doGet(mContext);
	}
	
	private void initActionBar(){
		CommonActionBar mActionBar = (CommonActionBar)findViewById(R.id.view_action_bar);
		mActionBar.setTitle("榜单");
		mActionBar.setRightText("详情", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RankingListIntroActivity.class);
				startActivity(intent);
			}
		});
		mActionBar.setCommonActionBarTextSizeMR();
	}
	
	private void initListView(){
		rankingListView = (XListView) findViewById(R.id.lv_list);
		rankingListView.setPullRefreshEnable(true);
		// No request is started from onCreate; data only arrives through the onRefresh callback
		// set next.
		rankingListView.setAutoRefreshEnable(true);
		rankingListView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				requestRankingData();
			}

			@Override
			public void onLoadMore() {

			}
		});
		rankingAdapter = new AreaRankingAdapter(mContext);
		rankingListView.setAdapter(rankingAdapter);
	}
	
	/**
	 * load the intent
	 */
	private void readIntentExtras() {
		areaId = getIntent().getStringExtra(EXTRA_AREA_ID);
	}
}
