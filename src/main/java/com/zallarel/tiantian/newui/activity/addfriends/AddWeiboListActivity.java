/*
 * Lists a member's fans or followed users, chosen by the type extra, in pages. onCreate reads the
 * extras, builds the views and loads page 1. Refresh sets page to 1, re-enables pull-to-load and
 * replaces the list, while load-more raises page and appends. Requests are GETs whose result is
 * handled as a list of UserInfo. An empty or null page turns pull-to-load off, and a failed append
 * moves page back.
 */
package com.zallarel.tiantian.newui.activity.addfriends;

import android.os.Bundle;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;

import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.UserItemAdapter;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.MemberFriendsRequest;

public class AddWeiboListActivity extends BaseActivity {
	public static final String EXTRA_MEMBER_ID = "member_id";
	public static final String EXTRA_TYPE = "type";
	/**
	 * Values of EXTRA_TYPE. The same values are passed to the request as its type argument.
	 */
	public static final int TYPE_FANS = 0;
	public static final int TYPE_FOLLOW = 1;
	private CommonActionBar actionBar;
	private XListView listView;
	private UserItemAdapter adapter;
	private int page = 1;
	private String memberId;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_weibo_list);
		readIntentExtras();
		initViews();
		loadData(0);
	}

	// pullType 0 replaces the list, any other value appends the loaded page
	private void loadData(final int pullType) {
		MemberFriendsRequest task = null;
		// Each branch passes the constant that matches the screen type, so the request type always
		// equals it.
		if (type == TYPE_FOLLOW) {
			task = new MemberFriendsRequest(memberId, page, TYPE_FOLLOW);
		} else if (type == TYPE_FANS) {
			task = new MemberFriendsRequest(memberId, page, TYPE_FANS);
		}
		// Registers UserInfo with TYPE_ARRAY, which matches the List<UserInfo> type of the
		// callback below.
		task.setBeanClass(UserInfo.class, BaseHttpTask.TYPE_ARRAY);
		task.setCallBack(new IHttpResponseHandler<List<UserInfo>>() {
			@Override
			public void onSuccess(int statusCode, List<UserInfo> result) {
				LoggerUtil.i(TAG, "onSuccess  result:" + result);
				if (pullType == 0) {

					adapter.setList(result);
				} else {
					adapter.addList(result);
				}

				// This callback only ever turns pull-to-load off. After an empty page, more
				// loading waits for a refresh to re-enable it.
				if (result == null || result.size() == 0) {
					listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
				if (pullType != 0) {
					page--;
				}
			}
		});
		task.doGet(mContext);
	}

	private void readIntentExtras() {
		memberId = getIntent().getStringExtra(EXTRA_MEMBER_ID);
		// If the type extra is missing, the screen shows fans.
		type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_FANS);
	}

	private void initViews() {
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		switch (type) {
		case TYPE_FANS:
			actionBar.setTitle("粉丝");
			break;
		case TYPE_FOLLOW:
			actionBar.setTitle("关注");
			break;
		default:
			break;
		}

		listView = (XListView) findViewById(R.id.lv_list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadMoreEnable(true);
		listView.setAutoRefreshEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {
			public void onRefresh() {
				page = 1;
				// Re-enabled here because the success callback can only disable it.
				listView.setPullLoadEnable(true);
				loadData(0);
			}

			public void onLoadMore() {
				page++;
				loadData(1);
			}
		});
		adapter = new UserItemAdapter(mContext);
		listView.setAdapter(adapter);
	}
}
