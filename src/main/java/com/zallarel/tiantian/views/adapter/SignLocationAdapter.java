/*
 * Builds the rows of a list of sign-in locations. Each row is a SignLocationItemView filled from
 * the item at its position. Only the row whose location id matches the stored last-clicked
 * location is shown as checked. getView reads lastClickData but never lastSelectionItem. For the
 * check mark to move, a caller must call setLastClickData and then redraw the list.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.SignLocation;
import com.zallarel.tiantian.views.publishphoto.SignLocationItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class SignLocationAdapter extends CommonBaseAdapter<SignLocation> {

	/**
	 * 上一次选中项
	 */
	private SignLocationItemView lastSelectionItem;
	/**
	 * 上一次选中项数据
	 */
	private SignLocation lastClickData;

	public SignLocationAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int positon, View conView, ViewGroup parent) {

		SignLocationItemView signLocationItemView;

		if (conView == null) {
			signLocationItemView = new SignLocationItemView(mContext);
		} else {
			signLocationItemView = (SignLocationItemView) conView;
		}

		signLocationItemView.setData(getItem(positon));
		// Clear the check first, because a recycled view may still be checked from the row it
		// showed before.
		signLocationItemView.setChecked(false);

		// The match is by id, not by object identity. A different SignLocation object with the
		// same id still checks this row.
		if (lastClickData != null
				&& lastClickData.getId().equals(getItem(positon).getId())) {

			signLocationItemView.setChecked(true);

		}

		return signLocationItemView;
	}

	public SignLocationItemView getLastSelectionItem() {
		return lastSelectionItem;
	}

	public void setLastSelectionItem(SignLocationItemView lastSelectionItem) {
		this.lastSelectionItem = lastSelectionItem;
	}

	public SignLocation getLastClickData() {
		return lastClickData;
	}

	public void setLastClickData(SignLocation lastClickData) {
		this.lastClickData = lastClickData;
	}

}
