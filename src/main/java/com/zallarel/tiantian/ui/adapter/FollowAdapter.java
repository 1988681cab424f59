/*
 * Shows members in rows, each with an avatar, a name and a follow button, backed by a list of
 * maps. Each row's views are kept in a FollowHolder stored in the row's tag. The adapter is also
 * the listener for its own rows. Avatar and name clicks find the member through the row index
 * stored in their tag and open the user detail screen. Follow-button changes are written back into
 * that member's relationship code, so the next bind shows the new state. setData stores the list
 * and type without refreshing the view.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.FollowButton;
import com.zallarel.tiantian.ui.widget.IgImageView;

import java.util.List;
import java.util.Map;

public class FollowAdapter extends BaseAdapter implements View.OnClickListener, FollowButton.StateChangedLinstener {


    public static enum DataType {
        FOLLOWER, // 粉丝
        FOLLOWING; // 关注
    }

    private Context mContext;

    private List<Map<String, Object>> mData;

    private DataType mDataType;

    public FollowAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Maps the button state to the relationship codes used by bindView: FOLLOW is 0, BOTH_FOLLOW
     * is 1, FOLLOWING is 2, and any other state keeps 0. Every entry with a matching id is
     * checked, and the list refreshes only when a stored code actually changes. mData must be set,
     * and each entry needs an id.
     */
    @Override
    public void onStateChanged(String memberid, FollowButton.FollowState curentFollowState) {
        Log.d("follow", "state changed:" + memberid + ":" + curentFollowState);
        for (int i = 0; i < mData.size(); i++) {
            Map<String, Object> newData = mData.get(i);
            Object id = newData.get("id");
            if (id.equals(memberid)) {
                int relationship = 0;
                if (curentFollowState == FollowButton.FollowState.FOLLOW) {
                    relationship = 0;
                } else if (curentFollowState == FollowButton.FollowState.BOTH_FOLLOW) {
                    relationship = 1;
                } else if (curentFollowState == FollowButton.FollowState.FOLLOWING) {
                    relationship = 2;
                }

                // The relationship value must be present as an Integer; a missing value fails on
                // unboxing.
                int last_relation = (Integer) newData.get("relationship");
                if (last_relation != relationship) {
                    newData.put("relationship", relationship);
                    mData.set(i, newData);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Codes 0 and 3 both show FOLLOW. A code outside 0 to 3 makes no setState call.
     */
    protected void bindView(Context context, View view, int index) {
        FollowHolder followHolder = (FollowHolder)view.getTag();
        Map<String, Object> followInfo = mData.get(index);

        followHolder.avatar.setUrl((String)followInfo.get("avatar"));
        followHolder.name.setText((String)followInfo.get("login_name"));
        int relationship = ((Integer)followInfo.get("relationship"));

        // Binding the id lets the button report state changes with the member id that
        // onStateChanged matches against.
        followHolder.followBtn.bindMemberId((String)followInfo.get("id"));
        switch (relationship) {
        case 0: // 跟随
            followHolder.followBtn.setState(FollowButton.FollowState.FOLLOW);
            break;
        case 1: // 互相跟随
            followHolder.followBtn.setState(FollowButton.FollowState.BOTH_FOLLOW);
            break;
        case 2: // 已经关注
            followHolder.followBtn.setState(FollowButton.FollowState.FOLLOWING);
            break;
        case 3:
            followHolder.followBtn.setState(FollowButton.FollowState.FOLLOW);
            break;
        }

        // tag for listener
        followHolder.avatar.setTag(index);
        followHolder.name.setTag(index);
    }

    /**
     * Listeners are attached once per inflated row. Because the adapter is the listener and rows
     * carry their index in tags, recycled rows need no new listeners.
     */
    protected View createView(Context context, int index, ViewGroup parent) {
        ViewGroup ll = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.row_follower, null);

        FollowHolder followHolder = new FollowHolder();
        followHolder.avatar = (IgImageView)ll.findViewById(R.id.iv_follower_avatar);
        followHolder.name = (TextView)ll.findViewById(R.id.tv_follower_name);
        followHolder.featureCount = (TextView)ll.findViewById(R.id.tv_follower_feature_count);
        followHolder.followBtn = (FollowButton)ll.findViewById(R.id.btn_follow);
        ll.setTag(followHolder);

        followHolder.avatar.setOnClickListener(this);
        followHolder.name.setOnClickListener(this);

        followHolder.followBtn.setStateChangeLinstener(this);
        return ll;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ll = null;
        if (convertView == null) {
            ll = createView(mContext, position, parent);
        } else {
            ll = convertView;
        }

        bindView(mContext, ll, position);

        return ll;
    }

    public void setData(DataType type, List<Map<String, Object>> data) {
        mDataType = type;
        mData = data;
    }

    /**
     * The tag holds the index from the latest bindView, so a recycled row resolves to the member
     * it currently shows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_follower_avatar:
        case R.id.tv_follower_name:
            int index = (Integer)v.getTag();
            Map<String, Object> followInfo = mData.get(index);

            final String memberId = (String)followInfo.get("id");
            final String userName = (String)followInfo.get("login_name");
            TTUtils.startUserDetailFragment(mContext, memberId, userName);
            break;
        }
    }

    private class FollowHolder {
        IgImageView avatar;
        TextView name;
        TextView featureCount;
        FollowButton followBtn;
    }

}
