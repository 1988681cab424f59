/*
 * Supplies list rows for hot users: each row view is reused when the list passes one back, or
 * created otherwise, and then filled from the user at that position.
 */
package com.zallarel.tiantian.newui.activity.newdiscovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.newdiscovery.HotUser;
import com.zallarel.tiantian.views.newdiscovery.HotUserView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class HotUserListAdapter extends CommonBaseAdapter<HotUser> {

	public HotUserListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The cast assumes any recycled view was built by this adapter; a null one means a fresh
		// user view is built with the stored context.
		HotUserView view = (HotUserView) convertView;
		if (view == null) {
			view = new HotUserView(mContext);
		}
		view.setData(getItem(position));

		return view;
	}

}
