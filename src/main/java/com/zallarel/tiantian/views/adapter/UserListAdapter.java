/*
 * Supplies one UserItemView per user. It reuses the view the list hands back when there is one,
 * and always refills it with the user at that position.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.views.UserItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class UserListAdapter extends CommonBaseAdapter<UserInfo> {

    public UserListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View conView, ViewGroup parent) {
        UserItemView userItemView;
        if (conView == null) {
            userItemView = new UserItemView(mContext);
        } else {
            // This cast works only if the list hands back views that this adapter created.
            userItemView = (UserItemView) conView;
        }
        userItemView.setData(getItem(position));
        return userItemView;
    }
}
