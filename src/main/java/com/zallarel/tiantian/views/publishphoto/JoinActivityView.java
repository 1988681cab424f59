/*
 * A list view that pages through all activities from the server and lets the user pick at most
 * one. Pull-to-refresh resets pageIndex to 1 and calls loadData(0) to replace the list. Load-more
 * increments pageIndex and calls loadData(1) to append. The selection lives in three places that
 * must change together: selectedPosition here, plus the adapter's last clicked view and last
 * clicked data. When setActivityInfo supplies info with a non-empty activity id, taps stop
 * changing the selection.
 */
package com.zallarel.tiantian.views.publishphoto;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.widget.XListView;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.http.task.GetAllActivityTask;
import com.zallarel.tiantian.http.beans.ActivityWapper;
import unnamed.JoinActivityAdapter;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.ToastUtils;

/**
 * 参加活动
 * 
 */
public class JoinActivityView extends LinearLayout {

	private XListView listView;

	private JoinActivityAdapter adapter;

	// 分页索引
	private int pageIndex = 1;

	/**
	 * Called only when the user taps the already selected row to clear it, not when another row
	 * replaces the selection.
	 */
	private OnSelectNoneListener onSelectNoneListener;

	// 来自外部的数据
	private ActivityInfo activityInfo;

	/**
	 * Compared with the tapped position to choose between toggling off and selecting anew; tapping
	 * row 3 twice sets it to 3, then back to -1.
	 */
	private int selectedPosition = -1;// 已选择的条目（==-1未选择）

	public JoinActivityView(Context context) {
		super(context);
		initView();
	}

	public JoinActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public OnSelectNoneListener getOnSelectNone() {
		return onSelectNoneListener;
	}

	public void setOnSelectNone(OnSelectNoneListener onSelectNone) {
		this.onSelectNoneListener = onSelectNone;
	}

	/**
	 * Info with a non-empty activity id also disables item taps (see the click listener), so the
	 * list then only displays this preset.
	 */
	public void setActivityInfo(ActivityInfo info) {
		this.activityInfo = info;

		adapter.setLastClickData(activityInfo);
		adapter.notifyDataSetChanged();

	}

	/**
	 * The layout must be inflated before findViewById, and the adapter must be attached before
	 * loadData(0) so the first response has somewhere to go.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_join_activity,
				this);

		listView = (XListView) findViewById(R.id.lv_list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadMoreEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				loadData(0);
			}

			@Override
			public void onLoadMore() {
				pageIndex++;
				loadData(1);
			}
		});

		adapter = new JoinActivityAdapter(getContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				if (activityInfo == null
						|| TextUtils.isEmpty(activityInfo.getActivity_id())) {
					// Unchecks the previously checked row first, so at most one row shows a check
					// mark.
					ActivityItemView lastView = adapter.getLastClickView();
					if (lastView != null) {
						lastView.setChecked(false);
					}

					// Assumes the adapter's rows are ActivityItemView instances; the clicked row
					// is the one toggled.
					ActivityItemView acView = (ActivityItemView) view;

					if (selectedPosition != position) {
						acView.setChecked(true);

						adapter.setLastClickView(acView);
						adapter.setLastClickData(acView.getData());
						selectedPosition = position;
					} else {
						// Tapping the selected row again notifies the listener, then clears every
						// selection record and resets the position to -1.
						if (onSelectNoneListener != null) {
							onSelectNoneListener.selectNone();
						}
						acView.setChecked(false);
						adapter.setLastClickView(null);
						adapter.setLastClickData(null);
						selectedPosition = -1;
					}
				}
			}
		});
		loadData(0);
	}

	private void loadData(final int pullType) {

		// A pullType of 0 replaces the adapter list and 1 appends to it; the page number is read
		// from the field when the task is built.
		GetAllActivityTask task = new GetAllActivityTask(pageIndex);
		task.setBeanClass(ActivityWapper.class);
		task.setCallBack(new IHttpResponseHandler<ActivityWapper>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// Both spinners are stopped because the callback does not track which gesture
				// started the request.
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
				// Rolls back a failed load-more so the next one asks for the same page; a failed
				// page 3 leaves pageIndex at 2, so the retry requests 3.
				if (pullType == 1) {
					pageIndex--;
				}
				ToastUtils.showMessage(getContext(), error);
			}

			@Override
			public void onSuccess(int statusCode, ActivityWapper result) {
				// Re-applies the preset after every load so newly shown rows can mark it.
				if (activityInfo != null) {
					adapter.setLastClickData(activityInfo);
					adapter.notifyDataSetChanged();
				}

				if (pullType == 0) {
					adapter.setList(result.getList());

				} else {
					adapter.addList(result.getList());
				}

				// An empty or missing page turns load-more off; refresh stays available.
				if (result != null && result.getList() != null
						&& result.getList().size() != 0) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
			}

		});
		task.doPost(getContext());

	}

	/**
	 * Returns data only while a clicked row is recorded, so a preset from setActivityInfo alone
	 * yields null.
	 */
	public ActivityInfo getSelectData() {
		if (adapter.getLastClickView() != null) {
			return adapter.getLastClickData();
		} else {
			return null;
		}
	}

	/**
	 * 主动解除选择
	 * 
	 */
	public interface OnSelectNoneListener {
		public void selectNone();
	}
}
