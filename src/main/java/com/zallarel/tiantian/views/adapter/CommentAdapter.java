/*
 * Renders Comment items as CommentItemView rows and wires every row to one click callback that is
 * supplied when the adapter is built.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.Comment;
import com.zallarel.tiantian.views.CommentItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class CommentAdapter extends CommonBaseAdapter<Comment> {

	/**
	 * Kept for the adapter's whole life and shared by all rows; it holds whatever the caller
	 * passed to the constructor.
	 */
	private CommentItemView.CommentViewClickCallback myOnViewClickCallBack;

	public CommentAdapter(Context context, CommentItemView.CommentViewClickCallback mOnViewClickCallBack) {
		super(context);
		this.myOnViewClickCallBack = mOnViewClickCallBack;
	}

	@Override
	public View getView(int posotion, View conView, ViewGroup parent) {

		CommentItemView view = (CommentItemView) ((conView == null) ? new CommentItemView(
				mContext) : conView);
		
		view.setData(getItem(posotion));
		// The callback is set on every bind, so a recycled view always ends up with this adapter's
		// callback.
		view.setmOnViewClickCallBack(myOnViewClickCallBack);

		return view;
	}
}
