/*
 * Shows a paged photo list (广广) in an XListView that supports pull-to-refresh and load-more. A
 * refresh resets to page 1 and replaces the adapter contents. A load-more advances the page and
 * appends, and the page is rolled back if that request fails. An empty or null page turns
 * load-more off until a later non-empty response. HomeFragment calls setListViewToTop when its tab
 * is tapped again.
 */
package com.zallarel.tiantian.newui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseFragMent;
import com.zallarel.tiantian.widget.XListView;

import java.util.List;

import unnamed.NewQueueRequest;
import unnamed.PhotoDetailAdapter;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.base.BaseHttpTask;

/**
 * 描述：    广广界面
 */
public class GuangGuangFragment extends BaseFragMent {
	private XListView mXlistView;
	private PhotoDetailAdapter mAdapter;
	/**
	 * The 1-based page most recently requested. It is changed before a request is sent, so it may
	 * be ahead of what has loaded until the request completes.
	 */
	private int mCurrentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_headline, container,
				false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mXlistView = (XListView) view.findViewById(R.id.lv_list);
		mXlistView.setPullLoadEnable(true);
		mXlistView.setPullRefreshEnable(true);
		mXlistView.setAutoLoadMoreEnable(true);
		mXlistView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				mCurrentPage = 1;
				// Mode 0 means refresh: page 1, replace contents.
				httpRequestGuangGuangData(0);
			}

			@Override
			public void onLoadMore() {
				// The page is incremented before the request; onError undoes this if the request
				// fails.
				mCurrentPage++;
				httpRequestGuangGuangData(1);
			}
		});
		mAdapter = new PhotoDetailAdapter(mContext);
		mXlistView.setAdapter(mAdapter);
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}

		});
		// Loads page 1 when the view is first created.
		httpRequestGuangGuangData(0);
	}

	/**
	 * typeRefresh 0 refreshes and 1 loads more. is_new_queue is sent as the inverse: 1 for a
	 * refresh, 0 for load-more.
	 */
	private void httpRequestGuangGuangData(final int typeRefresh) {
		int is_new_queue = 1;
		if (typeRefresh == 1) {
			is_new_queue = 0;
		}
		NewQueueRequest task = new NewQueueRequest(is_new_queue, mCurrentPage);
		task.setBeanClass(PhotoInfo.class, BaseHttpTask.TYPE_ARRAY);
		task.setCallBack(new IHttpResponseHandler<List<PhotoInfo>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// Both indicators are ended whichever mode ran, because the callback does not
				// track which one is active.
				mXlistView.onLoadMoreComplete();
				mXlistView.onRefreshComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
				// This rolls back a failed load-more, e.g. page 3 fails, so the page goes back to
				// 2 and the next load-more asks for 3 again. It never goes below 1, and a failed
				// refresh keeps page 1.
				if (typeRefresh == 1 && mCurrentPage > 1) {
					mCurrentPage--;
				}
			}

			@Override
			public void onSuccess(int statusCode, List<PhotoInfo> result) {
				if (typeRefresh == 0) {
					mAdapter.setList(result);
				} else {
					mAdapter.addList(result);
				}
				// A null or empty page is taken as the end of the data, so load-more is disabled.
				// Any non-empty page re-enables it.
				if (result == null || result.size() == 0) {
					mXlistView.setPullLoadEnable(false);
				} else {
					mXlistView.setPullLoadEnable(true);
				}
			}
		});
		task.doGet(mContext);
	}

	/***
	 * 刷新列表并滚动到顶部
	 */
	public void setListViewToTop() {
		// These views are null until onCreateView has run, so calls made before then do nothing.
		if (mXlistView != null && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			// The smooth scroll is followed by setSelection(0) so the list ends up exactly at the
			// top, even on a long list.
			mXlistView.smoothScrollToPosition(0);
			mXlistView.setSelection(0);
		}
	}
}
