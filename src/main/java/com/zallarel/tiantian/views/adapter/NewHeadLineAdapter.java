/*
 * Shows PhotoInfo items as PhotoDetailView rows, passing each row its photo, the adapter's isToMap
 * flag and a tag string chosen on every bind.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.views.PhotoDetailView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class NewHeadLineAdapter extends CommonBaseAdapter<PhotoInfo> {

	private boolean isToMap = false;
	private String tagStr;

	public NewHeadLineAdapter(Context context) {
		super(context);
	}

	public String getTagStr() {
		return tagStr;
	}

	public void setTagStr(String tagStr) {
		this.tagStr = tagStr;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {

		PhotoDetailView view = (PhotoDetailView) ((conView == null) ? new PhotoDetailView(
				mContext) : conView);
		
		// A null or empty tagStr falls back to the same fixed tag that NewAttentionAdapter uses.
		// Because the tag is set on every bind, a recycled row's old tag is always replaced.
		if (!TextUtils.isEmpty(tagStr)) 
			view.setTagStr(tagStr);
		else 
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
