/*
 * Shows a flat list of user search results, where each row has an avatar, a name and a follow
 * button. The button's state comes from the row's numeric relationship code. setData supplies the
 * list of maps, and getView creates a row only when none is recycled, then binds it by position.
 * Clicks on the avatar or name open the user's detail screen. Follow-button changes come back
 * through onStateChanged, which writes the new code into the matching maps and refreshes the list
 * so later binds show it.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.FollowButton;
import com.zallarel.tiantian.ui.widget.FollowButton.StateChangedLinstener;
import com.zallarel.tiantian.ui.widget.IgImageView;

import java.util.List;
import java.util.Map;

public class SearchFriendsAdapter extends BaseAdapter implements OnClickListener, StateChangedLinstener{

    private Context mContext;

    /**
     * bindView reads "id", "login_name", "avatar" and an Integer "relationship" from each map. A
     * null list means no rows.
     */
    private List<Map<String, Object>> mData;

    public SearchFriendsAdapter(Context context) {
        mContext = context;
    }

    protected void bindView(Context context, View view, int position) {

        SearchHolder holder = (SearchHolder) view.getTag();
        Map<String, Object> data = mData.get(position);

        holder.avatar.setUrl((String)data.get("avatar"));
        holder.name.setText((String)data.get("login_name"));
        
        // Codes map to button states: 0 and 3 to follow, 1 to mutual follow and 2 to following.
        // Any other code sets no state, so a recycled button keeps whatever state it showed
        // before.
        int relationship = (Integer)data.get("relationship");
        holder.followBtn.bindMemberId((String)data.get("id"));

        switch(relationship) {
            case 0: {
                holder.followBtn.setState(FollowButton.FollowState.FOLLOW);
            } break;
            case 1: {
                //互相关注
                holder.followBtn.setState(FollowButton.FollowState.BOTH_FOLLOW);
            } break;
            case 2: {
                holder.followBtn.setState(FollowButton.FollowState.FOLLOWING);
            } break;
            case 3: {
                holder.followBtn.setState(FollowButton.FollowState.FOLLOW);
            } break;
        }

        // Positions on the clickable views let onClick find the row. They are rewritten on each
        // bind because recycled views move between positions.
        holder.avatar.setTag(position);
        holder.name.setTag(position);
    }

    /**
     * Reuses the recommended-friend row layout with the remarks line hidden. The adapter listens
     * to avatar and name clicks and to state changes of every follow button it creates.
     */
    protected View createView(Context context, int position, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup view = null;

        view = (ViewGroup) inflater.inflate(R.layout.row_recommended_friend, null);

        TextView remarks = (TextView)view.findViewById(R.id.tv_remarks);
        remarks.setVisibility(View.GONE);
        
        SearchHolder searchHolder = new SearchHolder();
        searchHolder.avatar = (IgImageView)view.findViewById(R.id.iv_avatar);
        searchHolder.name = (TextView)view.findViewById(R.id.tv_name);
        searchHolder.followBtn = (FollowButton)view.findViewById(R.id.btn_follow);
        view.setTag(searchHolder);
        
        searchHolder.avatar.setOnClickListener(this);
        searchHolder.name.setOnClickListener(this);
        searchHolder.followBtn.setStateChangeLinstener(this);
        
        return view;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view rather than an error.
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
        View view = convertView;

        if (convertView == null) {
            view = createView(this.mContext, position, parent);
        }

        bindView(this.mContext, view, position);

        return view;
    }
    
    public void setData(List<Map<String,Object>> data) {
        // Keeps the caller's list itself, and onStateChanged later writes relationship codes into
        // its maps.
        this.mData = data;
    }
    
    private class SearchHolder {
        IgImageView avatar;
        TextView    name;
        FollowButton followBtn;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_name: {
                int position = (Integer)v.getTag();
                Map<String, Object> data = null;
                data = mData.get(position);

                TTUtils.startUserDetailFragment(mContext, (String)data.get("id"), (String)data.get("login_name"));
            } break;
        }
    }

    /**
     * Maps the new state back to a code (follow 0, mutual 1, following 2, anything else 0) and
     * updates every row whose id equals memberId. A row stored with code 3 that reports follow is
     * rewritten to 0. The list is redrawn only when a code actually changes, which avoids needless
     * rebinds.
     */
    @Override
    public void onStateChanged(String memberId, FollowButton.FollowState state) {
        Log.d("follow", "state changed:" + memberId + ":" + state);
        
        for (int i = 0; i < mData.size(); i ++) {
            Map<String, Object> data = mData.get(i);
            
            // Each map must carry a non-null id, since equals is called on it.
            if (data.get("id").equals(memberId)) {
                int relationship = 0;
                if (state == FollowButton.FollowState.FOLLOW) {
                    relationship = 0;
                } else if (state == FollowButton.FollowState.BOTH_FOLLOW) {
                    relationship = 1;
                } else if (state == FollowButton.FollowState.FOLLOWING) {
                    relationship = 2;
                }
                
                int origRel = (Integer)data.get("relationship");
                
                if (origRel != relationship) {
                    data.put("relationship", relationship);
                    // The map was already changed in place, so set stores the same object back at
                    // its index.
                    mData.set(i, data);
                    this.notifyDataSetChanged();
                }
            }
        }
    }
}
