/*
 * Lists friends by nickname, backed by an array snapshot of the collection most recently passed to
 * setData.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.member.Friend;

import java.util.Collection;

public class AtAdapter extends BaseAdapter {

	private Context mContext;
	private Friend[] mMemberArray;

	public AtAdapter(Context context) {

		mContext = context;
	}

	@Override
	public int getCount() {

		// The count is zero until setData is first called, so the list asks for no rows before
		// data exists.
		return (mMemberArray == null) ? 0 : mMemberArray.length;
	}

	@Override
	public Object getItem(int position) {

		return mMemberArray[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null) {
			// Rows are inflated without a parent and reused as they are; only the name text is set
			// again.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.row_at_member, null);
		}
		
		((TextView)convertView.findViewById(R.id.row_at_member_name)).setText(mMemberArray[position].getNickName());
		
		return convertView;
	}
	
	public void setData(Collection<Friend> collection) {
		
		// Copies the collection into a new array of the same size, so changes made to the
		// collection later do not appear until setData is called again. An empty collection gives
		// a zero-length array.
		mMemberArray = new Friend[collection.size()];
		
		collection.toArray(mMemberArray);
		
		notifyDataSetChanged();
	}
}
