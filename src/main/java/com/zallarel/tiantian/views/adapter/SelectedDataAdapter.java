/*
 * Shows each string in the adapter's list as a TextView row that is 48dp tall, with black 14sp
 * text, vertical centring and 7dp of left padding.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import unnamed.ScreenUtils;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class SelectedDataAdapter extends CommonBaseAdapter<String>{

	public SelectedDataAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new TextView is built on every call and convertView is ignored, so no recycled row
		// carries over old text or styling.
		TextView text = new TextView(mContext);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 48));
		
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setTextColor(Color.BLACK);
		// The text is read straight from the adapter's list at this position.
		text.setText(getList().get(position));
		
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setLayoutParams(params);
		text.setPadding(ScreenUtils.dip2px(mContext, 7), 0, 0, 0);
		
		return text;
	}

}
