/*
 * Shows each MarkPlace in the adapter's list as a MyZoneItemView row, creating a new view only
 * when no recycled one is passed in.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.views.mine.MyZoneItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class MyZoonAdapter extends CommonBaseAdapter<MarkPlace> {

	public MyZoonAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int postion, View conView, ViewGroup parent) {

		MyZoneItemView view = (MyZoneItemView) ((conView == null) ? new MyZoneItemView(
				mContext) : conView);

		view.setData(getItem(postion));

		return view;
	}
}
