/*
 * Shows the photos of one activity ranked by likes, under a fixed title. onCreate reads the
 * activity id from the launching intent, then builds the action bar and the list. The list's
 * refresh callback issues a GET through GetActivityRankTask, the parsed array replaces the adapter
 * contents, and onFinish ends the list's refresh state. No request is started from onCreate
 * itself; data only arrives through the list's onRefresh callback.
 */
package com.zallarel.tiantian.newui.activity;

import android.os.Bundle;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;

import com.zallarel.tiantian.http.task.GetActivityRankTask;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.PhotoDetailAdapter;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.base.BaseHttpTask;

// 活动赞排名列表
public class ActivityRankingListActivity extends BaseActivity {
	/**
	 * Key under which the caller passes the activity id; a missing extra leaves activityId null,
	 * and that null is what the ranking task is built with.
	 */
	public static final String EXTRA_ACTIVITY_ID = "activity_id";

	private PhotoDetailAdapter rankingAdapter;
	private XListView listView;

	private List<PhotoInfo> rankingList;
	private String activityId;
	private String rankingName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_ranking_list);
		// The id is read before the list is set up, so it is already set when a refresh builds the
		// task from it.
		readIntentExtras();
		initActionBar();
		initListView();
	}

	/**
	 * init view
	 */
	private void initActionBar() {
		CommonActionBar mActionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		mActionBar.setTitle("赞排名前10");
	}

	private void initListView() {
		LoggerUtil.i(TAG, "initViews");

		listView = (XListView) findViewById(R.id.lv_list);
		listView.setPullRefreshEnable(true);
		// Pull-to-refresh is the only loading path here; onLoadMore below does nothing, so the
		// list is never paged.
		listView.setAutoRefreshEnable(true);
		rankingAdapter = new PhotoDetailAdapter(mContext);
		listView.setAdapter(rankingAdapter);

		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				loadRankingData();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	//获取活动排名
	private void loadRankingData() {
		GetActivityRankTask activityShareTask = new GetActivityRankTask(activityId);
		// TYPE_ARRAY asks the task to parse the response as an array of PhotoInfo, matching the
		// List<PhotoInfo> type the callback receives.
		activityShareTask.setBeanClass(PhotoInfo.class, BaseHttpTask.TYPE_ARRAY);
		activityShareTask.setCallBack(new IHttpResponseHandler<List<PhotoInfo>>() {

			@Override
			public void onSuccess(int code, List<PhotoInfo> result) {
				// Replaces rather than appends, because each refresh reloads the whole ranking.
				rankingAdapter.setList(result);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// Closing the refresh here, not in onSuccess, ties the indicator to the request
				// finishing rather than to it succeeding.
				listView.onRefreshComplete();
			}

			@Override
			public void onError(int statusCode, String message) {

			}
		});
		activityShareTask.doGet(mContext);
	}

	/**
	 * load the intent
	 */
	private void readIntentExtras() {
		activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
		LoggerUtil.i(TAG, "getIntentExtras mActivityId:" + activityId);
	}
}
