/*
 * Shows each PhotoInfo as an AreaRankingItemView, creating a new view only when no recycled one is
 * passed in.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.views.nearby.AreaRankingItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class AreaRankingListAdapter extends CommonBaseAdapter<PhotoInfo> {

	public AreaRankingListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {

		AreaRankingItemView view = (AreaRankingItemView) ((conView == null) ? new AreaRankingItemView(
				mContext) : conView);

		view.setData(getItem(position));
		// Besides its own item, each row also gets the adapter's whole list and its own index in
		// that list.
		view.setDataListAndPosition(getList(), position);

		return view;
	}

}
