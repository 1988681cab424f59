/*
 * Supplies one MembersItemView per user in the search results. The show flag is fixed when the
 * adapter is built and passed to each newly created view.
 */
package com.zallarel.tiantian.views.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.views.search.MembersItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class MembersAdapter extends CommonBaseAdapter<UserInfo> {

    /**
     * Set once in the constructor. It reaches only the views built here; recycled views keep the
     * value they were created with.
     */
    private boolean show;

    public MembersAdapter(Context context, boolean isShow) {
        super(context);
        show = isShow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MembersItemView membersItemView;
        if (convertView == null) {
            membersItemView = new MembersItemView(mContext, show);
        } else {
            membersItemView = (MembersItemView) convertView;
        }
        // Only the data is rebound on reuse; the flag is not passed again.
        membersItemView.setData(getItem(position));
        return membersItemView;
    }
}
