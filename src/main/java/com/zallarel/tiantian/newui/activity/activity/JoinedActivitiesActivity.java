/*
 * Shows the activities the user has joined as a paged list. Pull-to-refresh and taps on the
 * empty-state view set page back to 1 and replace the adapter's contents, while load-more raises
 * page and appends. Each request is a POST task whose callback fills the adapter, turns
 * pull-to-load on or off by the size of the returned page, and clears both list indicators when it
 * finishes. The listeners and the callback share the page field, so a failed append moves it back.
 * Tapping a row opens the detail screen for that entry.
 */
package com.zallarel.tiantian.newui.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.XListView;

import unnamed.JoinActivityAdapter;
import com.zallarel.tiantian.http.task.activities.GetJionedActivitiesTask;
import unnamed.ToastUtils;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.http.beans.ActivityWapper;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;

public class JoinedActivitiesActivity extends BaseActivity {

	private CommonActionBar actionBar;
	private XListView listView;
	private JoinActivityAdapter adapter;
	/**
	 * 1-based page number for the next request. It is raised before a load-more and lowered again
	 * if that load fails, so the next load-more asks for the same page.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joined_activities);
		initViews();
	}

	private void initViews() {
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("已参加");
		actionBar.setCommonActionBarTextSizeM();
		listView = (XListView) findViewById(R.id.lv_list);
		// Once the callback has installed this view as the list's empty view, it also works as a
		// retry button that reloads page 1.
		findViewById(R.id.tv_emp).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				page = 1;
				loadJoinedActivities(0);
			}
		});
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadMoreEnable(true);
		listView.setAutoRefreshEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {
			public void onRefresh() {
				page = 1;
				loadJoinedActivities(0);
			}

			public void onLoadMore() {
				page++;
				loadJoinedActivities(1);
			}
		});
		adapter = new JoinActivityAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				ActivityInfo acInfo = (ActivityInfo) parent.getAdapter()
						.getItem(position);
				Intent intent = new Intent(mContext,
						ActivityDetailActivity.class);
				intent.putExtra("acitivity_id", acInfo.getId());
				// Concatenating with "" makes the extra a String whatever getActivity_title
				// returns.
				intent.putExtra("acitivity_titile",
						"" + acInfo.getActivity_title());
				startActivity(intent);
			}
		});
	}

	// pullType 0 replaces the list, any other value appends the loaded page
	private void loadJoinedActivities(final int pullType) {
		GetJionedActivitiesTask task = new GetJionedActivitiesTask(page);
		task.setBeanClass(ActivityWapper.class);
		task.setCallBack(new IHttpResponseHandler<ActivityWapper>() {
			public void onStart() {

			}

			public void onFinish() {
				// One callback serves both refresh and load-more, so both indicators are cleared
				// whichever kind of load ran.
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			@Override
			public void onError(int statusCode, String error) {
				ToastUtils.showMessage(mContext,error);
				if (pullType != 0) {
					page--;
				}
			}
			@Override
			public void onSuccess(int statusCode, ActivityWapper result) {
				// Skips all UI updates if the screen is already closing when the response arrives.
				if (!isFinishing()) {
					if (pullType == 0) {
						if (result.getList().size() == 0) {
							listView.setEmptyView(findViewById(R.id.tv_emp));
							ToastUtils.showMessage(mContext,"当前无数据,加载完成");
						}
						adapter.setList(result.getList());
					} else {
						if (result.getList().size() == 0) {
							ToastUtils.showMessage(mContext,"数据加载完成");
						}
						adapter.addList(result.getList());
					}
					// An empty page turns pull-to-load off. Only a later response that returns
					// items turns it back on, because onRefresh here does not re-enable it.
					if (result == null || result.getList() == null
							|| result.getList().size() == 0) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
				}
			}
		});
		task.doPost(mContext);
	}
}
