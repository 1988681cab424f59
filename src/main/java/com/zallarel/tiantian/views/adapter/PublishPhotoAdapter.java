/*
 * Shows images picked for publishing as ImageView cells a quarter of the screen width tall, each
 * decoded from the local file path stored in its PublishPhotoInfo.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.beans.PublishPhotoInfo;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class PublishPhotoAdapter extends CommonBaseAdapter<PublishPhotoInfo> {

	public PublishPhotoAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int posotion, View conView, ViewGroup parent) {
		
		if (conView == null) {
			conView = new ImageView(mContext);
		}
		
		ImageView imgView = (ImageView) conView;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, TTApplication.screenWidth / 4);
		imgView.setLayoutParams(params);
		
		// The file is decoded at full size on every bind. BitmapFactory returns null when the file
		// cannot be decoded, which leaves the cell with no image.
		Bitmap bitMap = BitmapFactory.decodeFile(getItem(posotion).getPath());
		imgView.setImageBitmap(bitMap);
		
		return conView;
	}
	
}
