/*
 * Shows a paged list of the users who liked one share, whose id comes from the launching intent.
 * Pull-to-refresh sets the offset back to 0 and replaces the adapter's list. Load-more moves the
 * offset on and appends to the list. An empty or null page turns load-more off until the next
 * refresh. The offset field is shared by both listener callbacks and by every request's error
 * handler.
 */
package com.zallarel.tiantian.newui.activity;

import android.os.Bundle;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;

import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.UserListAdapter;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.Like;
import unnamed.ShareLikesRequest;

public class LikePhotoListActivity extends BaseActivity {
	public static final String EXTRA_SHARE_ID = "share_id";
	private XListView listView;
	private UserListAdapter adapter;
	private String shareId;
	private CommonActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_photo);
		
		getIntentExtras();
		initViews();
	}
	
	private void initViews() {
		actionBar = (CommonActionBar)this.findViewById(R.id.view_action_bar);
		actionBar.setTitle("赞");

		listView = (XListView)findViewById(R.id.lv_list);
		
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadMoreEnable(true);
		listView.setAutoRefreshEnable(true);
		
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				offset = 0;
				// Load-more is turned back on here because an earlier empty page may have switched
				// it off.
				listView.setPullLoadEnable(true);
				loadData(0);
			}
			@Override
			public void onLoadMore() {
				// The offset moves on before the request is sent, and a failed load-more moves
				// it back. For example, the third load-more after a refresh asks for offset
				// 300.
				offset = offset + 100;
				loadData(1);
			}
		});
		
		adapter = new UserListAdapter(mContext);
		listView.setAdapter(adapter);
	}
	
	private int offset;
	private void loadData(final int pullType) {
		// Captured so onError can tell whether the offset moved while this request was pending.
		// For example, if a refresh set it to 0 during a load-more for 200, 0 differs from 200 and
		// no rollback happens.
		final int requestOffset = offset;
		ShareLikesRequest task = new ShareLikesRequest(shareId, offset);
		task.setBeanClass(Like.class, BaseHttpTask.TYPE_ARRAY);
		task.setCallBack(new IHttpResponseHandler<List<Like>>() {
			@Override
			public void onStart() {}
			
			@Override
			public void onFinish() {
				// Both completion calls run whichever pull started the request.
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}

			@Override
			public void onSuccess(int statusCode, List<Like> result) {
				LoggerUtil.i(TAG, "onSuccess  result:" + result);
				
				// Type 0 comes from refresh and replaces the list; any other type appends.
				if (pullType == 0) {
					adapter.setList(result);
				} else {
					adapter.addList(result);
				}
				
				// Only onRefresh turns load-more back on after this.
				if (null == result || result.size() == 0) {
					listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onError(int statusCode, String error) {
				if (pullType != 0 && offset == requestOffset) {
					offset = offset - 100;
				}
			}
		});
		task.doGet(mContext);
	}
	
	private void getIntentExtras() {
		shareId = this.getIntent().getStringExtra(EXTRA_SHARE_ID);
	}
}
