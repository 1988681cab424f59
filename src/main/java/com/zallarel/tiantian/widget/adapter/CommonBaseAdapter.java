/*
 * Gives list adapters their count and item lookup from one backing list, and calls
 * notifyDataSetChanged after each change, so subclasses only build the row views. setList swaps
 * the list, addList appends to it, and removeItem drops one entry.
 */
package com.zallarel.tiantian.widget.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the context and the backing list; each change of the list
 * redraws the views.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter implements CommonAdapterOptible<T> {

	protected Context mContext;
	private List<T> mList = new ArrayList<T>();

	public CommonBaseAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an item is removed.
		return position;
	}

	@Override
	public void setList(List<T> list) {
		// The caller's list is kept as it is, not copied, so later changes to it show up here;
		// null becomes an empty list.
		mList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	@Override
	public List<T> getList() {
		return mList;
	}

	@Override
	public void addList(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public void removeItem(int position) {
		// Positions out of range are ignored, with no redraw.
		if (position >= 0 && position < mList.size()) {
			mList.remove(position);
			notifyDataSetChanged();
		}
	}
}
