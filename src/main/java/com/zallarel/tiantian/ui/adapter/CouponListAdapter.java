/*
 * Shows a list of coupon maps, each row with a title and a status text. getView inflates a row
 * through createView only when no recycled view is given, then bindView fills it: the title comes
 * from the nested coupon_item map and the status integer 0–3 picks one of four strings. setData
 * does not refresh the list, so callers must notify it themselves.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarel.tiantian.R;

import java.util.List;
import java.util.Map;

public class CouponListAdapter extends BaseAdapter {
	private class CouponHolder {
		TextView name, status;
	}

	private List<Map<String, Object>> mData;
	private Context mContext;

	public CouponListAdapter(Context context) {
		mContext = context;
	}

	protected void bindView(Context context, View view, int position) {
		final CouponHolder holder = (CouponHolder) view.getTag();
		final Map<String, Object> data = mData.get(position);
		final Map<?, ?> couponItem = (Map<?, ?>) data.get("coupon_item");

		holder.name.setText((String) couponItem.get("title"));
		// status must be a non-null Integer; unboxing fails otherwise. A value outside 0–3 leaves
		// statusStr null, so the status text is set to null.
		final int status = (Integer) data.get("status");
		String statusStr = null;
		switch (status) {
		case 0:
			statusStr = mContext.getResources().getString(R.string.unactivated);
			break;
		case 1:
			statusStr = mContext.getResources().getString(R.string.unused);
			break;
		case 2:
			statusStr = mContext.getResources().getString(R.string.used);
			break;
		case 3:
			statusStr = mContext.getResources().getString(R.string.expired);
			break;
		}
		holder.status.setText(statusStr);
	}

	protected View createView(Context context, int position, ViewGroup parent) {
		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.row_coupon, null);
		final CouponHolder holder = new CouponHolder();

		holder.name = (TextView) view.findViewById(R.id.tv_coupon_name);
		holder.status = (TextView) view.findViewById(R.id.tv_coupon_status);

		view.setTag(holder);

		return view;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(mContext, position, parent);
		}

		// Binding runs on every call, so recycled rows always show the current position's data.
		bindView(mContext, convertView, position);

		return convertView;
	}

	public void setData(List<Map<String, Object>> data) {
		mData = data;
	}
}
