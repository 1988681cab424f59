/*
 * Shows PlaceTagPhoto images in plain ImageView cells that are a third of the screen width tall.
 * Each image is loaded through Universal Image Loader with the application's shared display
 * options.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.beans.PlaceTagPhoto;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class PlaceTagPhotoAdapter extends CommonBaseAdapter<PlaceTagPhoto> {

	public PlaceTagPhotoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int posotion, View conView, ViewGroup parent) {

		if (conView == null) {
			conView = new ImageView(mContext);
		}

		ImageView imgView = (ImageView) conView;
		// The height is screenWidth / 3, so a 1080-pixel-wide screen gives 360-pixel cells; the
		// params are rebuilt on every bind.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				TTApplication.screenWidth / 3);
		imgView.setLayoutParams(params);

		// A fixed suffix is appended to each item's image URL before the image is requested.
		ImageLoader.getInstance().displayImage(
				getItem(posotion).getImage_url() + "!150x150", imgView,
				TTApplication.options);

		return conView;
	}

}
