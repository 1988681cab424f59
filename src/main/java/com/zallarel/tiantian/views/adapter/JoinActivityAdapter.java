/*
 * Lists ActivityInfo items as ActivityItemView rows and checks every row that matches the last
 * clicked activity by title. The caller records the clicked view and data through the setters.
 * Only lastClickData affects rendering, and it takes effect the next time a row is bound.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.views.publishphoto.ActivityItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class JoinActivityAdapter extends CommonBaseAdapter<ActivityInfo> {

	private ActivityItemView lastClickView = null;
	private ActivityInfo lastClickData = null;

	public JoinActivityAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int posotion, View conView, ViewGroup parent) {

		ActivityItemView view = (ActivityItemView) ((conView == null) ? new ActivityItemView(
				mContext) : conView);

		view.setData(getItem(posotion));
		// The checked state is cleared first because a recycled view may still carry the state of
		// the row it showed before.
		view.setChecked(false);
		
		// Matching is by activity title rather than by identity, so every item that shares the
		// clicked title is checked.
		if (lastClickData != null
				&& getItem(posotion).getActivity_title().equals(
						lastClickData.getActivity_title())) {
			LoggerUtil.i("JoinActivityAdapter", "equals:" + getItem(posotion)
					+ " -----------:" + lastClickData);
			view.setChecked(true);
		}

		return view;
	}

	public ActivityItemView getLastClickView() {
		return lastClickView;
	}

	public void setLastClickView(ActivityItemView lastClickView) {
		this.lastClickView = lastClickView;
	}

	public ActivityInfo getLastClickData() {
		return lastClickData;
	}

	public void setLastClickData(ActivityInfo lastClickData) {
		LoggerUtil.i("test", "setLastClickData lastClickData: " + this.lastClickData);
		// The log records the value being replaced, before the new one is stored.
		this.lastClickData = lastClickData;
	}

}
