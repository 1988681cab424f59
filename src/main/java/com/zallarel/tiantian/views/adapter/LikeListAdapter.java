/*
 * Shows the member attached to each Like as a UserItemView, reusing recycled views; the Like
 * itself is not passed to the row.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import unnamed.Like;
import com.zallarel.tiantian.views.UserItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class LikeListAdapter extends CommonBaseAdapter<Like> {

	public LikeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {

		UserItemView view = (UserItemView) ((conView == null) ? new UserItemView(mContext)
				: conView);

		view.setData(getItem(position).getMember());

		return view;
	}
}
