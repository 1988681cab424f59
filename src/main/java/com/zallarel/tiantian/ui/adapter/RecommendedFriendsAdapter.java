/*
 * Feeds a list with up to two sections of recommended users, nearby and hot, and each section is
 * led by a title row. setData splits the incoming map into the two lists and drops any section
 * whose list is empty. getCount, getItemViewType, bindView and onClick all work out row kinds and
 * list indices from those same two lists, so they must agree on the layout: title, items, title,
 * items. getView inflates a row through createView only when no recycled view is given, and it
 * always rebinds the row. Clicks on an item's avatar, name or remarks open that user's detail
 * screen, and refresh clicks go to the fragment passed to setFragment.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.ui.activity.AddFriendsFragment;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.FollowButton;
import com.zallarel.tiantian.ui.widget.IgImageView;

import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

public class RecommendedFriendsAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Row kinds returned by getItemViewType. They must stay within 0 to 3 because getViewTypeCount
     * reports four kinds.
     */
    private static final int TYPE_NEARBY_TITLE = 0;
    private static final int TYPE_NEARBY_ITEM = 1;
    private static final int TYPE_CITY_TITLE = 2;
    private static final int TYPE_CITY_ITEM = 3;

    @Inject
    Me mMe;

    private AddFriendsFragment fragment;
    private Context mContext;

    private Map<String, Object> mData;

    /**
     * Either list is null when its section is absent. setData turns empty lists into null, so a
     * single null check tells whether a section exists.
     */
    private List<Map<String, Object>> mCityData;
    private List<Map<String, Object>> mNearbyData;

    public RecommendedFriendsAdapter (Context context) {
        mContext = context;
        // Member injection fills the @Inject field mMe before the adapter is used.
        RoboGuice.getInjector(context).injectMembers(this);
    }

    /**
     * Fills an item row from the map at its list index. Title rows get their fixed text in
     * createView and are left untouched here.
     */
    protected void bindView(Context context, View view, int position) {

        int type = getItemViewType(position);
        if (type == TYPE_NEARBY_ITEM || type == TYPE_CITY_ITEM) {

            RecommendHolder holder = (RecommendHolder) view.getTag();

            Map<String, Object> data = null;
            if( type == TYPE_NEARBY_ITEM ) {
                // The nearby title sits at position 0, so the nearby item at position p reads
                // index p - 1.
                data = mNearbyData.get(position - 1);
            } else {
                // City rows come after the nearby title and its items when that section exists.
                // With 3 nearby and 2 city users, position 5 gives 5 - 1 - 1 - 3 = 0, the first
                // city user. With no nearby section, position 1 gives 1 - 1 - 0 - 0 = 0.
                int sizeNearby = 0;
                int sizeNearbyPlus = 0;
                if (mNearbyData != null)
                    sizeNearby = mNearbyData.size();
                if (mNearbyData != null)
                    sizeNearbyPlus = 1;
                data = mCityData.get(position - 1 - sizeNearbyPlus - sizeNearby);
            }

            holder.avatar.setUrl((String)data.get("avatar"));
            holder.remarks.setText((String)data.get("reason"));
            holder.name.setText((String)data.get("login_name"));
            // Every item row is reset to the follow state when it is bound, recycled rows
            // included.
            holder.followBtn.setState(FollowButton.FollowState.FOLLOW);
            holder.followBtn.bindMemberId((String)data.get("id"));

            // Positions go onto the clickable children so onClick can find the row's data. They
            // are rewritten on each bind because recycled views move between positions.
            holder.avatar.setTag(position);
            holder.name.setTag(position);
            holder.remarks.setTag(position);
        }

    }

    /**
     * Builds a fresh row for the kind at position. The list hands this view back only for rows of
     * the same kind, so the tag holds a RecommendHolder exactly when bindView expects one.
     */
    protected View createView(Context context, int position, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_NEARBY_TITLE: {
                // The nearby title keeps its location label visible, unlike the city title below.
                view = inflater.inflate(R.layout.row_add_friends_subtitle, null);

                TextView typeText = (TextView)view.findViewById(R.id.tv_friends_type);
                typeText.setText(mContext.getResources().getString(R.string.nearby_users));

                TextView refresh = (TextView)view.findViewById(R.id.tv_refresh);
                refresh.setOnClickListener(this);

            } break;
            case TYPE_CITY_TITLE: {
                view = inflater.inflate(R.layout.row_add_friends_subtitle, null);

                TextView location = (TextView) view.findViewById(R.id.tv_friends_location);
                location.setVisibility(View.GONE);

                TextView typeText = (TextView) view.findViewById(R.id.tv_friends_type);
                typeText.setText(mContext.getResources().getString(R.string.hot_users));

                TextView refresh = (TextView)view.findViewById(R.id.tv_refresh);
                refresh.setOnClickListener(this);
                
            } break;
            case TYPE_NEARBY_ITEM:
            case TYPE_CITY_ITEM: {
                view = (ViewGroup) inflater.inflate(R.layout.row_recommended_friend, null);

                // The holder caches the child views so bindView skips repeated lookups. The
                // adapter itself listens to avatar, name and remarks clicks.
                RecommendHolder recommendHolder = new RecommendHolder();
                recommendHolder.avatar = (IgImageView)view.findViewById(R.id.iv_avatar);
                recommendHolder.name = (TextView)view.findViewById(R.id.tv_name);
                recommendHolder.remarks = (TextView)view.findViewById(R.id.tv_remarks);
                recommendHolder.followBtn = (FollowButton)view.findViewById(R.id.btn_follow);
                view.setTag(recommendHolder);
                
                recommendHolder.avatar.setOnClickListener(this);
                recommendHolder.name.setOnClickListener(this);
                recommendHolder.remarks.setOnClickListener(this);
            } break;
            default: {
                view = null;
            } break;
        }

        return view;
    }

    @Override
    public int getCount() {
        // Each present section adds one title row to its item count, and if both sections are
        // absent the count is 0. Example: 3 nearby and 2 city users make 4 + 3 = 7 rows.
        int sizeNearby = 0;
        int sizeCity = 0;
        if (mNearbyData != null)
            sizeNearby = mNearbyData.size() + 1; //附近的人 是多出来一个
        if (mCityData != null)
            sizeCity = mCityData.size() + 1; //同城的人 是多出来一个
        return sizeNearby + sizeCity;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Maps a position to a row kind from the two lists alone. When both exist and there are 3
     * nearby users, position 0 is the nearby title, 1 to 3 are nearby items, 4 is the city title
     * and 5 onward are city items. If only one section exists, its title is at position 0.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;

        if (mNearbyData == null) { //附近的人为空 只显示 同城的数据
            if (position == 0) {
                type = TYPE_CITY_TITLE;
            } else {
                type = TYPE_CITY_ITEM;
            }
        } else if (mCityData == null) { //同城的人为空 只显示 附近的数据
            if (position == 0) {
                type = TYPE_NEARBY_TITLE;
            } else {
                type = TYPE_NEARBY_ITEM;
            }
        } else { //附近的人和同城的人都有
            if (position == 0) {
                type = TYPE_NEARBY_TITLE;
            } else if (position <= mNearbyData.size()) {
                type = TYPE_NEARBY_ITEM;
            } else if (position == mNearbyData.size() + 1) {
                type = TYPE_CITY_TITLE;
            } else {
                type = TYPE_CITY_ITEM;
            }
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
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
    
    /**
     * Reads the nearby list under "nearest" and the city list under "area". Both must be present
     * in the map, since their sizes are read right away.
     */
    public void setData(Map<String, Object> data) {
        this.mData = data;
        mNearbyData = (List<Map<String, Object>>)data.get("nearest");
        mCityData = (List<Map<String, Object>>)data.get("area");

        // An empty list becomes null so that getCount and getItemViewType drop the whole section,
        // title included.
        if (mNearbyData.size() == 0) {
            mNearbyData = null;
        }
        
        if (mCityData.size() == 0) {
            mCityData = null;
        }
    }

    /**
     * Handles clicks on item children and on the refresh label of either title row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_name:
            case R.id.tv_remarks: {
                // The tag set in bindView gives the row position, and the index math repeats
                // bindView's for the same row kind. Only item children carry this tag, so data is
                // found for every such click.
                int position = (Integer)v.getTag();
                int type = getItemViewType(position);
                
                Map<String, Object> data = null;
                if (type == TYPE_NEARBY_ITEM || type == TYPE_CITY_ITEM) {
                    if( type == TYPE_NEARBY_ITEM ) {
                        data = mNearbyData.get(position - 1); //附近的人 多了一行 附近的人的标题
                    } else {
                        int sizeNearby = 0;
                        int sizeNearbyPlus = 0;
                        if (mNearbyData != null)
                            sizeNearby = mNearbyData.size();
                        if (mNearbyData != null)
                            sizeNearbyPlus = 1;
                        data = mCityData.get(position - 1 - sizeNearbyPlus - sizeNearby);
                    }
                }

                TTUtils.startUserDetailFragment(mContext, (String)data.get("id"), (String)data.get("login_name"));
            } break;
            // Both title rows share this refresh handler, which needs setFragment to have been
            // called first.
            case R.id.tv_refresh: {
                fragment.doRefreshRecommendTab();
            } break;
        }
    }


    /**
     * Child views of an item row, kept as the row's tag.
     */
    private class RecommendHolder {
        IgImageView avatar;
        TextView    name;
        TextView    remarks;
        FollowButton followBtn;
    }

    public void setFragment(AddFriendsFragment f) {
        this.fragment = f;
    }
}
