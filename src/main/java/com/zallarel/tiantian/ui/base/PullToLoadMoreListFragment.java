/*
 * A pull-list base whose only hook is onContentLoadMore: both the XListView's pull-down gesture
 * and its load-more gesture call it. CompleteContentLoadMore stops both indicators.
 */
package com.zallarel.tiantian.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.widget.XListView;

public abstract class PullToLoadMoreListFragment extends TitlebarListFragment {
	/**
	 * 内容加载更多结束
	 */
	protected void CompleteContentLoadMore() {
		// Both are stopped because either gesture can start the load that just ended.
		if (isAdded()) {
			final XListView lv = (XListView) this.getListView();
			lv.stopLoadMore();
			lv.stopRefresh();
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_listview_pull_to_load_more,
				container);
	}

	@Override
	public View onCreateTitlebarView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final XListView lv = (XListView) this.getListView();

		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A pull-down also goes to onContentLoadMore, so subclasses get one callback for
				// both gestures.
				onContentLoadMore();
			}

			@Override
			public void onLoadMore() {
				onContentLoadMore();
			}
		});
	}

	/**
	 * 加载更多内容
	 */
	protected abstract void onContentLoadMore();
}
