/*
 * Shows a timeline of FootPrint entries in MyFootPrintItemView rows. Each row compares itself with
 * the entry above it to decide whether to show its month and day and which background to use.
 * setList first inserts year header entries, marked with type -1, into the given list and then
 * hands that list to the base adapter.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.FootPrint;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.views.mine.MyFootPrintItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyFootPrintAdapter extends CommonBaseAdapter<FootPrint> {
	private static final String TAG = "MyFootPrintAdapter";
	Set<Integer> yearsSet = new HashSet<Integer>();
	private boolean isSelf;

	public MyFootPrintAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return getList() == null ? 0 : (yearsSet.size() + getList().size());
	}

	@Override
	public View getView(int postion, View conView, ViewGroup parent) {
		FootPrint print = getItem(postion);
		// Position 0 is compared against a fresh FootPrint, so its month and day are shown unless
		// they equal that object's defaults.
		FootPrint lastPrint = new FootPrint();
		if (postion != 0)
			lastPrint = getItem(postion - 1);
		
		MyFootPrintItemView view = (MyFootPrintItemView) ((conView == null) ? new MyFootPrintItemView(
				mContext) : conView);

		view.setData(getItem(postion), isSelf);

		view.changebg(1);
		// The month is shown only when it changes, and the day is shown when either the day or the
		// month changes; otherwise -1 is passed. Background 2 marks an entry on the same day as
		// the one above it.
		if (print.getMonth() != lastPrint.getMonth()) {
			view.setMonth(print.getMonth());
			view.changebg(1);
		} else {
			view.setMonth(-1);
		}

		if (print.getDay() == lastPrint.getDay() && print.getMonth() == lastPrint.getMonth())
			view.changebg(2);

		if (print.getDay() != lastPrint.getDay() || print.getMonth() != lastPrint.getMonth()) {
			view.setDay(print.getDay());
		} else {
			view.setDay(-1);
		}

		return view;
	}

	@Override
	public void setList(List<FootPrint> list) {
		addYearHeader(list);
		super.setList(list);
	}

	private void addYearHeader(List<FootPrint> list) {
		// Headers are inserted only when the adapter already holds a list.
		if(getList() != null){
			// The list is reversed, walked from the highest index down, and a header is inserted
			// at i + 1 where the year changes. This puts each header just before its year's first
			// entry once the list is reversed back. For example, [2020, 2020, 2019] becomes
			// [H2020, 2020, 2020, H2019, 2019]. The passed list itself is modified.
			Collections.reverse(list);
			for (int i = list.size()-1; i >= 0; i--) {
				FootPrint print = list.get(i), lastPrint = new FootPrint();
				if (i != list.size()-1)
					lastPrint = list.get(i + 1);
				if (print.getYear() != lastPrint.getYear()) {
					LoggerUtil.i(TAG, "addYearHeader:i:"+i+"  lastPrint:"+lastPrint+"  print:"+print);
					FootPrint newPrint = new FootPrint();
					newPrint.setType(-1);
					newPrint.setYear(print.getYear());
					list.add(i + 1,newPrint);
				}
			}
			Collections.reverse(list);
		}
	}

	public boolean isSelf() {
		return isSelf;
	}

	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

}
