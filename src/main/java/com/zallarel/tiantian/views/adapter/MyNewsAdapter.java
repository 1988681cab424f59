/*
 * Binds News items to MyNewsItemView rows. Before giving each row its news item, it passes the row
 * the adapter's current type, member info and selected member id.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import unnamed.News;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.views.mine.MyNewsItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class MyNewsAdapter extends CommonBaseAdapter<News>{

	private int mType;
	private UserInfo mMemberInfo;
	private String mSelectedMemberId;
	public MyNewsAdapter(Context context) {
		super(context);
	}
	
	public void setType(int type) {
		mType = type;
	}
	
	public void setMemberInfo(UserInfo memberInfo){
		mMemberInfo = memberInfo;
	}
	
	@Override
	public View getView(int position, View conView, ViewGroup viewGroup) {
		// All three settings are pushed on every bind, after any reuse, so a recycled row takes
		// the adapter's current values. None of the setters notifies the list, so a change shows
		// up only when a row is next bound.
		if (conView == null) {
			conView = new MyNewsItemView(mContext);
		}
		((MyNewsItemView)conView).setType(mType);
		((MyNewsItemView)conView).setMemberInfo(mMemberInfo);
		((MyNewsItemView)conView).setSelectedMemberId(mSelectedMemberId);
		
		((MyNewsItemView)conView).setMyNews(getItem(position));
		return conView;
	}

	public String getmSelectedMemberId() {
		return mSelectedMemberId;
	}

	public void setmSelectedMemberId(String mSelectedMemberId) {
		this.mSelectedMemberId = mSelectedMemberId;
	}

}
