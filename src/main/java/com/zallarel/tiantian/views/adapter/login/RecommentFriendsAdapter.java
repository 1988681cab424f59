/*
 * Shows recommended users as rows that toggle on tap, and tracks the ids of the chosen users. Each
 * tap flips both the row's checked state and the user's id in selectId. getView restores the
 * checked state from selectId, so recycled rows stay in sync with the selection. Callers read the
 * result through getSelectId, which returns the list the adapter itself keeps changing.
 */
package com.zallarel.tiantian.views.adapter.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.views.login.RecommentFriendsView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

import java.util.ArrayList;

public class RecommentFriendsAdapter extends CommonBaseAdapter<UserInfo> {

    /**
     * Ids of the checked users. An id is added only when it is absent, so each appears once. It
     * starts empty, so every row begins unchecked.
     */
    private ArrayList<String> selectId = new ArrayList<String>();

    public RecommentFriendsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommentFriendsView recommentFriendsView;
        if (convertView == null) {
            recommentFriendsView = new RecommentFriendsView(mContext);
        } else {
            recommentFriendsView = (RecommentFriendsView) convertView;
        }
        UserInfo userInfo = getItem(position);
        recommentFriendsView.setData(userInfo);
        // The checked state comes from selectId rather than from the view, because a recycled view
        // may carry the state of another user.
        recommentFriendsView.setChecked(selectId.contains(userInfo.getId()));
        // The listener is set again on every bind, so a recycled row toggles the user it now shows
        // and not the one it showed before.
        setViewClickListener(recommentFriendsView, userInfo);
        return recommentFriendsView;
    }

    private void setViewClickListener(final RecommentFriendsView view, final UserInfo userInfo) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectId.contains(userInfo.getId())) {
                    view.setChecked(false);
                    // remove(Object) drops the first equal String. That is the only copy, since
                    // ids are never added twice.
                    selectId.remove(userInfo.getId());
                } else {
                    view.setChecked(true);
                    selectId.add(userInfo.getId());
                }
            }
        });
    }

    public ArrayList<String> getSelectId() {
        return selectId;
    }
}
