/*
 * Binds each AreaInfo in the adapter's list to a TitleGridViewItem, reusing the recycled row view
 * when one is passed in, and sets every row to type 1 before giving it its item.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.AreaInfo;
import com.zallarel.tiantian.views.nearby.TitleGridViewItem;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class AreaInfoAdapter extends CommonBaseAdapter<AreaInfo> {

	public AreaInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {

		TitleGridViewItem view = (TitleGridViewItem) ((conView == null) ? new TitleGridViewItem(mContext)
				: conView);
			// Type is set on every bind, so a recycled view always ends up as type 1.
			view.setType(1);
			view.setData(getItem(position));

		return view;
	}

}
