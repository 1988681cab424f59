/*
 * Shows PhotoInfo items as GridPhotoItemView cells whose height is a third of the screen width,
 * reusing recycled cells.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.views.GridPhotoItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class GridPhotoAdapter extends CommonBaseAdapter<PhotoInfo> {

	public GridPhotoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int posotion, View conView, ViewGroup parent) {

		if (conView == null) {
			conView = new GridPhotoItemView(mContext);
		}

		GridPhotoItemView imgView = (GridPhotoItemView) conView;
		// Layout params are rebuilt on every bind, so each cell fills its column's width and is
		// TTApplication.screenWidth / 3 pixels tall; for example, a 1080-pixel-wide screen gives
		// 360-pixel-tall cells.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				TTApplication.screenWidth / 3);
		imgView.setLayoutParams(params);

		imgView.setData(getItem(posotion));

		return conView;
	}

}
