/*
 * Shows three fixed TitleGridViewItem rows built from one HotData object. Row 0 uses its
 * most-likes list, row 1 its most-comments list and row 2 its most-clicks list, and each row has
 * its own label. setData stores the object and refreshes the list, and the count stays at zero
 * until that happens.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zallarel.tiantian.http.beans.HotData;
import com.zallarel.tiantian.views.nearby.TitleGridViewItem;

public class HotInfoAdapter extends BaseAdapter {

	private Context mContext;
	private HotData data;

	public HotInfoAdapter(Context context) {
		mContext = context;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {

		TitleGridViewItem view = (TitleGridViewItem) ((conView == null) ? new TitleGridViewItem(mContext)
				: conView);
		view.setType(0);

		switch (position) {
		case 0:
			view.setHotData(data.getMost_likes(), "最赞");
			break;
		case 1:
			view.setHotData(data.getMost_comments(), "最多评论");
			break;
		case 2:
			view.setHotData(data.getMost_clicks(), "最多点击");
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	public int getCount() {
		// There are zero rows while no data is set, so getView is not asked to read a null data
		// field.
		return (data == null) ? 0 : 3;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public HotData getData() {
		return data;
	}

	public void setData(HotData data) {
		this.data = data;
		this.notifyDataSetChanged();
	}
}
