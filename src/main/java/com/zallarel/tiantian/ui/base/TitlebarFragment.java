/*
 * Builds a fragment's view from a layout with a title bar container and a content container, and
 * has subclasses fill the title bar first, then the content. The views the subclass methods return
 * are ignored, so a subclass must attach what it creates to the container it is given.
 */
package com.zallarel.tiantian.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.R;

import roboguice.fragment.RoboFragment;

public abstract class TitlebarFragment extends RoboFragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Passing false uses container only for layout parameters. The fragment framework adds the
		// returned view itself, and attaching it here as well would add it twice.
		final ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.ui_with_title_bar, container, false);

		final ViewGroup titlebar = (ViewGroup) view
				.findViewById(R.id.title_bar_container);

		onCreateTitlebarView(inflater, titlebar, savedInstanceState);

		final ViewGroup contentView = (ViewGroup) view
				.findViewById(R.id.content_container);
		onCreateContentView(inflater, contentView, savedInstanceState);

		return view;
	}

	/**
	 * 子类实现返回内容view
	 */
	public abstract View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	/**
	 * 子类实现返回标题view
	 */
	public abstract View onCreateTitlebarView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
}
