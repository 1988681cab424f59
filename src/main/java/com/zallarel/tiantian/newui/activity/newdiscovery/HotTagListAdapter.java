/*
 * Supplies list rows for hot tags: each row view is reused when the list passes one back, or
 * created otherwise, and then filled from the tag at that position.
 */
package com.zallarel.tiantian.newui.activity.newdiscovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.newdiscovery.HotTag;
import com.zallarel.tiantian.views.newdiscovery.HotTagView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class HotTagListAdapter extends CommonBaseAdapter<HotTag> {

	public HotTagListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The cast assumes any recycled view was built by this adapter; a null one means a fresh
		// tag view is built with the stored context.
		HotTagView view = (HotTagView) convertView;
		if (view == null) {
			view = new HotTagView(mContext);
		}

		view.setData(getItem(position));

		return view;
	}
}
