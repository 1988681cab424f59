/*
 * Supplies one AddFriendsItemView per user in the add-friends list. It builds a view only when the
 * list offers none to recycle, then binds the user at that position.
 */
package com.zallarel.tiantian.views.adapter.addfriends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.views.addfriends.AddFriendsItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class AddFriendsListAdapter extends CommonBaseAdapter<UserInfo> {

    public AddFriendsListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View conView, ViewGroup parent) {
        AddFriendsItemView addFriendsItemView;
        if (conView == null) {
            addFriendsItemView = new AddFriendsItemView(mContext);
        } else {
            // A recycled view is cast back to the row type that this adapter created.
            addFriendsItemView = (AddFriendsItemView) conView;
        }
        // Data is set on new and recycled views alike, so a reused row never keeps showing the
        // previous user.
        addFriendsItemView.setData(getItem(position));

        return addFriendsItemView;
    }
}
