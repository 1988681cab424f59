/*
 * Gives list screens an XListView with pull-down refresh and load-more. The layout is inflated
 * into the content container, the title bar gets nothing, and the list's two gestures go to the
 * abstract onContentRefresh and onContentLoadMore. Subclasses call the Complete methods when their
 * work ends to stop the matching indicator.
 */
package com.zallarel.tiantian.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.widget.XListView;

public abstract class PullListFragment extends TitlebarListFragment {
	/**
	 * 内容加载更多结束
	 */
	protected void CompleteContentLoadMore() {
		// Does nothing once the fragment is no longer added, so a load that ends late does not
		// touch the list.
		if (!isAdded()) {
			return;
		}
		final XListView lv = (XListView) this.getListView();
		lv.stopLoadMore();
	}

	/**
	 * 内容刷新结束
	 */
	protected void CompleteContentRefresh() {
		if (!isAdded()) {
			return;
		}

		final XListView lv = (XListView) this.getListView();
		lv.stopRefresh();
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// With a non-null root, inflate attaches the layout to the container and returns the
		// container; the base class ignores the return value.
		return inflater.inflate(R.layout.layout_listview_x, container);
	}

	@Override
	public View onCreateTitlebarView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// super runs first so the list exists before getListView is cast to XListView.
		super.onViewCreated(view, savedInstanceState);

		final XListView lv = (XListView) this.getListView();

		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				onContentRefresh();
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

	/**
	 * 刷新内容
	 */
	protected abstract void onContentRefresh();
}
