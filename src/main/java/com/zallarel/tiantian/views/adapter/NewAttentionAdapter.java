/*
 * Shows PhotoInfo items as AttentionPhotoDetailView rows. Each row is tagged with the same fixed
 * string and is given the adapter's isToMap flag along with its photo.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.views.AttentionPhotoDetailView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class NewAttentionAdapter extends CommonBaseAdapter<PhotoInfo> {

	/**
	 * The flag is read on every bind, so a change made through setToMap reaches rows only as they
	 * are next bound; setToMap does not refresh the list.
	 */
	private boolean isToMap = false;
	
	public NewAttentionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {

		AttentionPhotoDetailView view = (AttentionPhotoDetailView) ((conView == null) ? new AttentionPhotoDetailView(
				mContext) : conView);
		view.setTagStr("首页");
		view.setPhotoInfo(getItem(position), isToMap);

		return view;
	}

	public boolean isToMap() {
		return isToMap;
	}

	public void setToMap(boolean isToMap) {
		this.isToMap = isToMap;
	}

}
