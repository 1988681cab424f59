/*
 * Gives list screens a PullToRefreshListView whose refresh gesture calls the abstract
 * onContentRefresh. Subclasses call CompleteContentRefresh when done, pullToRefresh sets the
 * refreshing state from code, and the title bar gets nothing.
 */
package com.zallarel.tiantian.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.widget.pulltorefresh.PullToRefreshListView;

public abstract class PullToRefreshListFragment extends TitlebarListFragment {

	/**
	 * 内容刷新结束
	 */
	protected void CompleteContentRefresh() {
		// Skipped when the fragment is not added, so a refresh ending after detach leaves the list
		// alone.
		if (isAdded()) {
			final PullToRefreshListView lv = (PullToRefreshListView) this
					.getListView();

			lv.onRefreshComplete();
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.layout_listview_pull_to_refresh, container);
	}

	@Override
	public View onCreateTitlebarView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The cast holds only if the inflated layout's list is a PullToRefreshListView.
		final PullToRefreshListView lv = (PullToRefreshListView) this
				.getListView();

		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onContentRefresh();
			}

		});
	}

	/**
	 * Like the completion method, does nothing while the fragment is not added.
	 */
	protected final void pullToRefresh() {
		if (isAdded()) {
			final PullToRefreshListView lv = (PullToRefreshListView) this
					.getListView();

			lv.setRefreshing();
		}
	}

	/**
	 * 刷新内容
	 */
	protected abstract void onContentRefresh();
}
