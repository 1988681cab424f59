/*
 * Shows a single tag's name: each of the three constructors inflates the same row layout, and
 * setData copies the tag name into its TextView.
 */
package com.zallarel.tiantian.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;

import com.zallarel.tiantian.http.beans.search.Tags;

public class TagItemView extends LinearLayout{
	private TextView nameView;

	public TagItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TagItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TagItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.component_view_search_item_tag_view, this);
		nameView = (TextView) view.findViewById(R.id.name);
	}

	/**
	 * The tag must not be null. This only replaces the text, so a reused row can be given new data
	 * any number of times.
	 */
	public void setData(Tags tag) {
		nameView.setText(tag.getName());
	}
}
