/*
 * Shows one member's collected, liked or forwarded photos in a pull-to-refresh grid, fetched from
 * GetUserCollectTask 21 at a time. The page field is shared by the refresh listener and the
 * request callback. A pull down resets it to 1 and replaces the adapter's list; a pull up advances
 * it and appends. An empty page turns pull-up off until the next pull down, and tapping a cell
 * opens the pager over everything loaded, starting at that cell.
 */
package com.zallarel.tiantian.newui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.NewPhotoPagerActivity;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;

import java.io.Serializable;
import java.util.List;

import com.zallarel.tiantian.http.task.GetUserCollectTask;
import unnamed.GridPhotoAdapter;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.PhotoInfo;

/**
 * 我的关注 我的赞、收藏、转发
 */
public class MyAttentionActivity extends BaseActivity {

	public static final String EXTRA_MEMBER_ID = "member_id";
	public static final String EXTRA_ATTENTION_TYPE = "attention_type";
	public static final int TYPE_COLLECT = 0;// 收藏
	public static final int TYPE_LIKE = 1;// 赞
	public static final int TYPE_FORWARD = 2;// 转发

	private static final String TAG = "MyAttentionActivity";
	private String memberId;// id
	/**
	 * A missing extra reads as 0 (collect); any value other than 0 or 1 is titled as forward.
	 */
	private int attentionType;// 0收藏，1赞，2转发
	private PullToRefreshGridView gridView;
	private GridPhotoAdapter adapter;
	/**
	 * The 1-based page that requestAttentionData sends, so callers set it before calling.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention);
		readIntentExtras();

		initViews();
		requestAttentionData(0);
	}

	private void readIntentExtras() {
		memberId = getIntent().getStringExtra(EXTRA_MEMBER_ID);
		attentionType = getIntent().getIntExtra(EXTRA_ATTENTION_TYPE, 0);
	}

	private void initViews() {

		CommonActionBar actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		if (attentionType == TYPE_COLLECT) {
			actionBar.setTitle("收藏");
		} else if (attentionType == TYPE_LIKE) {
			actionBar.setTitle("赞");
		} else {
			actionBar.setTitle("转发");
		}

		gridView = (PullToRefreshGridView) findViewById(R.id.gv_photos);
		adapter = new GridPhotoAdapter(mContext);
		gridView.setAdapter(adapter);
		gridView.setMode(Mode.BOTH);
		gridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {

				LoggerUtil.i(TAG, "onPullDownToRefresh");
				// Restores pull-up, which an empty page may have switched off.
				gridView.setMode(Mode.BOTH);
				page = 1;
				requestAttentionData(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

				LoggerUtil.i(TAG, "onPullUpToRefresh");
				page++;
				requestAttentionData(1);
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {

				Intent intent = new Intent(mContext, NewPhotoPagerActivity.class);
				// Passes every photo loaded so far, not just the tapped one, so the pager can
				// swipe across all fetched pages.
				intent.putExtra("photo_list", (Serializable) adapter.getList());
				intent.putExtra("start_position", position);
				startActivity(intent);
			}
		});
	}

	/**
	 * pullType 0 replaces the adapter's contents; any other value appends to them.
	 */
	private void requestAttentionData(final int pullType) {

		LoggerUtil.i(TAG, "httpGetMyAttentionData  mAttentionType:" + attentionType);
		GetUserCollectTask task = new GetUserCollectTask(page, 21, memberId, attentionType);
		task.setCallBack(new IHttpResponseHandler<List<PhotoInfo>>() {

			@Override
			public void onSuccess(int statusCode, List<PhotoInfo> result) {

				if (pullType == 0) {// 下拉

					adapter.setList(result);
				} else {// 上拉

					adapter.addList(result);
				}

				// An empty page leaves only pull-down available; e.g. if the pull-up for page 4
				// returns nothing, page 5 is never asked for.
				if (result == null || result.size() == 0) {
					gridView.setMode(Mode.PULL_FROM_START);
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

				// Runs after success and failure alike, so the refresh spinner always stops.
				gridView.onRefreshComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
				// Undoes the pull-up's page++ so the failed page is asked for again: page 3 fails,
				// page drops back to 2, and the next pull-up requests 3.
				if (pullType != 0) {
					page--;
				}
			}

		});
		task.doGet(mContext);
	}

}
