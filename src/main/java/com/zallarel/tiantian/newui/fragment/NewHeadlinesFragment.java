/*
 * Shows a pull-to-refresh, paged list of photo items loaded through SharesSinceRequest with a time
 * cursor. A refresh resets mLastTime to 0 and replaces the list, and load-more sends the cursor
 * and appends the page. Each non-empty page moves the cursor to the last item's time minus 100.
 * initView sends no request, and setListViewToTop scrolls an existing list back to the start.
 */
package com.zallarel.tiantian.newui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseFragMent;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;

import unnamed.PhotoDetailAdapter;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.SharesSinceRequest;

public class NewHeadlinesFragment extends BaseFragMent {
	private CommonActionBar mActionBar;
	private XListView mXlistView;

	/**
	 * Paging cursor. It is 0 on refresh, and otherwise 100 less than the time of the last item
	 * loaded.
	 */
	private long mLastTime;

	private PhotoDetailAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_new_headline, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {

		mXlistView = (XListView) view.findViewById(R.id.lv_list);

		mXlistView.setPullLoadEnable(true);
		mXlistView.setPullRefreshEnable(true);
		mXlistView.setAutoLoadMoreEnable(true);
		// Auto refresh is turned on, and initView itself sends no request.
		mXlistView.setAutoRefreshEnable(true);

		mXlistView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				mLastTime = 0;
				httpRequestHeadLineData(0);
			}

			@Override
			public void onLoadMore() {
				httpRequestHeadLineData(1);
			}
		});

		mAdapter = new PhotoDetailAdapter(mContext);

		mXlistView.setAdapter(mAdapter);

		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

			}
		});

	}

	/**
	 * 请求头条
	 * 
	 * @param typeRefresh 0 to refresh the list, otherwise append to it
	 */
	private void httpRequestHeadLineData(final int typeRefresh) {
		
		SharesSinceRequest task = new SharesSinceRequest(mLastTime);
		task.setBeanClass(PhotoInfo.class, BaseHttpTask.TYPE_ARRAY);
		task.setCallBack(new IHttpResponseHandler<List<PhotoInfo>>() {

			@Override
			public void onSuccess(int statusCode, List<PhotoInfo> result) {

				// Type 0 replaces the list and any other type appends to it. A null result is
				// passed to the adapter as-is.
				if (typeRefresh == 0) {
					mAdapter.setList(result);
				} else {
					mAdapter.addList(result);
				}
				if (result != null && result.size() != 0) {
					mXlistView.setPullLoadEnable(true);
					if (result != null && result.size() > 0) {
						// The cursor is moved 100 below the last item's time. For example, a last
						// item with time 5000 makes the next request use 4900.
						mLastTime = result.get(result.size() - 1).getTime() - 100;
					}
				} else {
					// An empty or null page turns load-more off until the next refresh.
					mXlistView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// Both indicators are completed after every request, whichever one started it.
				mXlistView.onLoadMoreComplete();
				mXlistView.onRefreshComplete();
			}

			@Override
			public void onError(int statusCode, String error) {

			}
		});
		task.doPost(mContext);
	}

	public void setListViewToTop() {
		// Does nothing before the view exists. Otherwise it notifies the adapter and moves both
		// the scroll and the selection to position 0.
		if (mXlistView != null && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mXlistView.smoothScrollToPosition(0);
			mXlistView.setSelection(0);
		}
	}
}
