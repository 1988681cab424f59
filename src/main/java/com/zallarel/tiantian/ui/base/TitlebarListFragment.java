/*
 * Same title bar and content setup as the plain titlebar fragment, but on a list fragment. Both
 * hooks run inside onCreateView, before onViewCreated, and their return values are ignored.
 */
package com.zallarel.tiantian.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.R;

import roboguice.fragment.RoboListFragment;

public abstract class TitlebarListFragment extends RoboListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		final ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.ui_with_title_bar, container, false);

		final ViewGroup titlebar = (ViewGroup) view
				.findViewById(R.id.title_bar_container);

		onCreateTitlebarView(inflater, titlebar, savedInstanceState);

		final ViewGroup contentView = (ViewGroup) view
				.findViewById(R.id.content_container);
		// Content is filled last, and the list fragment looks up its list in the returned view
		// after this method ends, so the list must be in the content container by then.
		onCreateContentView(inflater, contentView, savedInstanceState);

		return view;
	}

	public abstract View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	public abstract View onCreateTitlebarView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
}
