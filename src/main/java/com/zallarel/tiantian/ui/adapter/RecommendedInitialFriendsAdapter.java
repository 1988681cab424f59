/*
 * Drives a picker of recommended users in three fixed sections (channel friends, nearby and city),
 * and each section is led by a title row with a checkbox. setData loads the three lists and
 * computes a full-selection mask for each section. Selection lives in one long bitmask per
 * section, where bit i stands for item i of that section. getItemViewType, bindView,
 * setItemSelected and getItemSelected all turn a position into a section and an index with the
 * same arithmetic. getSelectedData walks the masks and returns the chosen maps in section order,
 * and no rows show until all three lists are set.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.ui.widget.IgImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

public class RecommendedInitialFriendsAdapter extends BaseAdapter {

    public enum DataType { WEIBO, NEARBY, CITY }
    
    /**
     * Six row kinds, a title and an item for each section. The values stay below the 6 that
     * getViewTypeCount reports.
     */
    private static final int TYPE_WEIBO_TITLE = 0;
    private static final int TYPE_WEIBO_ITEM = 1;
    private static final int TYPE_NEARBY_TITLE = 2;
    private static final int TYPE_NEARBY_ITEM = 3;
    private static final int TYPE_CITY_TITLE = 4;
    private static final int TYPE_CITY_ITEM = 5;

    @Inject
    Me mMe;

    private Context mContext;

    private Map<String, Object> mData;
    
    /**
     * An empty list still produces its section's title row, because no section is ever dropped.
     */
    private List<Map<String, Object>> mWeiboData;
    private List<Map<String, Object>> mNearbyData;
    private List<Map<String, Object>> mCityData;

    // Selection state per section: one bit per item
    private long mWeiboSelectStatus;
    /**
     * Each max field holds one set bit per item in its section, which is the value the section's
     * mask reaches when every item is chosen. It is 0 for an empty section.
     */
    private long mWeiboStatusMax;
    private long mNearbySelectStatus;
    private long mNearbyStatusMax;
    private long mCitySelectStatus;
    private long mCityStatusMax;

    /**
     * Starts with nothing selected. The max masks stay 0 until setData runs.
     */
    public RecommendedInitialFriendsAdapter(Context context) {
        mContext = context;
        RoboGuice.getInjector(context).injectMembers(this);
        
        mWeiboSelectStatus = 0;
        mNearbySelectStatus = 0;
        mCitySelectStatus = 0;
    }

    /**
     * Title rows get their label and an all-selected checkbox, and item rows get the user fields
     * and their own checkbox. Both checkboxes are read back from the selection masks.
     */
    protected void bindView(Context context, View view, int position) {
        int type = getItemViewType(position);
        
        RecommendedInitialFriendsAdapter.SubtitleHolder subtitleHolder = null;
        RecommendedInitialFriendsAdapter.RecommendHolder recommendHolder = null;
        
        Resources resources = mContext.getResources();
        
        if (type == TYPE_WEIBO_TITLE || 
            type == TYPE_NEARBY_TITLE || 
            type == TYPE_CITY_TITLE ){
            
            subtitleHolder = (RecommendedInitialFriendsAdapter.SubtitleHolder)view.getTag();
            
            String typeStr = "";
            if (type == TYPE_CITY_TITLE) {
                // The city title puts the current city's name, taken from the injected user model,
                // in front of the hot-users label.
                String cityName = mMe.getCurrCity().getName();
                typeStr = cityName + resources.getString(R.string.hot_users);

                subtitleHolder.location.setVisibility(View.GONE);
                subtitleHolder.type.setText(typeStr);
            } else if (type == TYPE_NEARBY_TITLE) {
                subtitleHolder.location.setVisibility(View.VISIBLE);
                subtitleHolder.type.setText(resources.getString(R.string.nearby_users));
            } else if (type == TYPE_WEIBO_TITLE) {
                // channel_id must be stored as an Integer in the data map. The values 1 and 2 pick
                // the matching channel label, and any other value leaves only the generic suffix.
                int channel_id = (Integer) mData.get("channel_id");
                if (channel_id == 1) {
                    typeStr = resources.getString(R.string.tencent);
                } else if (channel_id == 2) {
                    typeStr = resources.getString(R.string.sina);
                }
                typeStr += resources.getString(R.string.friends_from_weibo);
                
                subtitleHolder.location.setVisibility(View.GONE);
                subtitleHolder.type.setText(typeStr);
            }

            subtitleHolder.selector.setChecked(getItemSelected(position));
        } else {
            Map<String, Object> data = null;
            // The index math mirrors getItemViewType, where each earlier title shifts the offset
            // by one. With 2 channel and 3 nearby users, position 5 is nearby index 5 - 2 - 2 = 1,
            // and position 8 is city index 8 - 3 - 2 - 3 = 0.
            if( type == TYPE_WEIBO_ITEM ) {
                data = mWeiboData.get(position - 1);
            } else if( type == TYPE_NEARBY_ITEM ) {
                data = mNearbyData.get(position - 2 - mWeiboData.size());
            } else if( type == TYPE_CITY_ITEM ) {
                data = mCityData.get(position - 3 - mWeiboData.size() - mNearbyData.size());
            }

            recommendHolder = (RecommendHolder) view.getTag();

            recommendHolder.avatar.setUrl((String)data.get("avatar"));
            // Channel rows label the reason as a nickname, while the other sections show the
            // reason as it is.
            if (type != TYPE_WEIBO_ITEM ) {
                recommendHolder.remarks.setText((String)data.get("reason"));
            } else {
                recommendHolder.remarks.setText(
                    resources.getString(R.string.weibo_nickname) + " " + (String)data.get("reason"));
            }
            recommendHolder.name.setText((String)data.get("login_name"));

            // The check state is read from the mask on every bind, so a recycled row never keeps
            // an earlier row's check.
            recommendHolder.selector.setChecked(getItemSelected(position));
        }
    }

    /**
     * Title rows share one layout and item rows another. Each row's holder is kept as its view tag
     * for bindView.
     */
    protected View createView(Context context, int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;

        switch (getItemViewType(position)) {
            case TYPE_WEIBO_TITLE:
            case TYPE_NEARBY_TITLE:
            case TYPE_CITY_TITLE:{
                view = inflater.inflate(R.layout.row_subtitle_with_checkbox, null);
                
                RecommendedInitialFriendsAdapter.SubtitleHolder subtitleHolder
                   = new RecommendedInitialFriendsAdapter.SubtitleHolder();
                subtitleHolder.location = (TextView)view.findViewById(R.id.tv_friends_location);
                subtitleHolder.type = (TextView)view.findViewById(R.id.tv_friends_type);
                subtitleHolder.selector = (CheckBox)view.findViewById(R.id.cb_friend_select);
                
                view.setTag(subtitleHolder);

            } break;
            case TYPE_WEIBO_ITEM:
            case TYPE_NEARBY_ITEM:
            case TYPE_CITY_ITEM: {
                view = (ViewGroup) inflater.inflate(R.layout.row_recommended_members_firstly, null);

                RecommendedInitialFriendsAdapter.RecommendHolder recommendHolder
                   = new RecommendedInitialFriendsAdapter.RecommendHolder();
                recommendHolder.avatar = (IgImageView)view.findViewById(R.id.iv_avatar);
                recommendHolder.name = (TextView)view.findViewById(R.id.tv_name);
                recommendHolder.remarks = (TextView)view.findViewById(R.id.tv_remarks);
                recommendHolder.selector = (CheckBox)view.findViewById(R.id.cb_friend_select);

                view.setTag(recommendHolder);

            } break;
            default: {
                view = null;
            } break;
        }
        return view;
    }

    @Override
    public int getCount() {
        int weiboSize = 0;
        int nearbySize = 0;
        int citySize = 0;
        
        // All three lists must be set before any row appears, and otherwise the count is 0. With
        // 2, 3 and 2 users the count is 3 + 4 + 3 = 10.
        if (mWeiboData != null && mNearbyData != null && mCityData != null) {
            weiboSize = mWeiboData.size() + 1;
            nearbySize = mNearbyData.size() + 1;
            citySize = mCityData.size() + 1;
            return weiboSize + nearbySize + citySize;
        }
        
        return 0;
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
     * Updates the mask for the row at position. A title sets its whole section to the full mask or
     * to 0, and an item sets or clears its own bit. Rows show the change only once they are
     * rebound, because bindView reads the masks. getItemViewType always yields one of the six
     * kinds, so the result is true for any position.
     */
    public boolean setItemSelected(int position, boolean selected) {
        int data_index = 0;
        boolean result = true;
        switch(getItemViewType(position)) {
            case TYPE_WEIBO_TITLE:{
                if(selected) {
                    mWeiboSelectStatus = mWeiboStatusMax;
                } else {
                    mWeiboSelectStatus = 0;
                }
            } break;
            case TYPE_NEARBY_TITLE: {
                if(selected) {
                    mNearbySelectStatus = mNearbyStatusMax;
                } else {
                    mNearbySelectStatus = 0;
                }
            } break;
            case TYPE_CITY_TITLE: {
                if(selected) {
                    mCitySelectStatus = mCityStatusMax;
                } else {
                    mCitySelectStatus = 0;
                }
            } break;
            case TYPE_WEIBO_ITEM: {
                data_index = position - 1; //区有个title
                if(selected) {
                    // Example: selecting position 2 sets bit 1, so with nothing else chosen the
                    // channel mask becomes 2.
                    mWeiboSelectStatus |= (1L << data_index);
                } else {
                    mWeiboSelectStatus &= ~(1L << data_index);
                }
            } break;
            case TYPE_NEARBY_ITEM: {
                // Uses the same offsets as bindView. The shift is on a long, so bit indices 0 to
                // 63 are available.
                data_index = position - 2 - mWeiboData.size(); //区有两个title
                if(selected) {
                    mNearbySelectStatus |= (1L << data_index);
                } else {
                    mNearbySelectStatus &= ~(1L << data_index);
                }
            } break;
            case TYPE_CITY_ITEM: {
                data_index = position - 3 - mWeiboData.size() - mNearbyData.size(); //区有3个title
                if(selected) {
                    mCitySelectStatus |= (1L << data_index);
                } else {
                    mCitySelectStatus &= ~(1L << data_index);
                }
            } break;
            default: { result = false; } break;
         }

        return result;
    }
    
    /**
     * Answers from the masks without changing them. A title reads as checked only when its section
     * is non-empty and every item bit is set.
     */
    public boolean getItemSelected(int position) {
        int data_index = 0;
        Log.d("reco", "get selected:" + position);
        switch(getItemViewType(position)) {
            case TYPE_WEIBO_TITLE:{
                // The != 0 test keeps an empty section's title unchecked, since both its mask and
                // its max are 0. With 3 items the max is 7, so a mask of 5 (items 0 and 2 chosen)
                // also leaves the title unchecked.
                if(mWeiboSelectStatus == mWeiboStatusMax && mWeiboStatusMax != 0) {
                    return true;
                } else {
                    return false;
                }
            }
            case TYPE_NEARBY_TITLE: {
                if(mNearbySelectStatus == mNearbyStatusMax && mNearbyStatusMax != 0) {
                    return true;
                } else {
                    return false;
                }
            }
            case TYPE_CITY_TITLE: {
                if(mCitySelectStatus == mCityStatusMax && mCityStatusMax != 0) {
                    return true;
                } else {
                    return false;
                }
            }
            case TYPE_WEIBO_ITEM: {
                data_index = position - 1; //区有个title
                if((mWeiboSelectStatus & (1L << data_index)) != 0) {
                    return true;
                } else {
                    return false;
                }
            }
            case TYPE_NEARBY_ITEM: {
                data_index = position - 2 - mWeiboData.size(); //区有两个title
                if((mNearbySelectStatus & (1L << data_index)) != 0) {
                    return true;
                } else {
                    return false;
                }
            }
            case TYPE_CITY_ITEM: {
                data_index = position - 3 - mWeiboData.size() - mNearbyData.size(); //区有3个title
                if((mCitySelectStatus & (1L << data_index)) != 0) {
                    return true;
                } else {
                    return false;
                }
            }
            default: { return true; }
         }
    }

    /**
     * Sections are laid out back to back, each title followed by its items. With 2 channel and 3
     * nearby users: 0 is the channel title, 1 to 2 are channel items, 3 is the nearby title, 4 to
     * 6 are nearby items, 7 is the city title and 8 onward are city items. The lists must be set
     * before this is called.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;

        if (position == 0) {
            type = TYPE_WEIBO_TITLE;
        } else if (position <= mWeiboData.size()) {
            type = TYPE_WEIBO_ITEM;
        } else if (position == mWeiboData.size()+1) {
            type = TYPE_NEARBY_TITLE;
        } else if (position <= mWeiboData.size()+1+mNearbyData.size()) {
            type = TYPE_NEARBY_ITEM;
        } else if (position == 1+mWeiboData.size()+1+mNearbyData.size()) {
            type = TYPE_CITY_TITLE;
        } else {
            type = TYPE_CITY_ITEM;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * Collects the chosen maps in section order (channel, then nearby, then city) and by index
     * within each section. Any exception, such as lists not yet set, ends the scan and returns
     * what was collected so far.
     */
    public List<Map<String, Object>> getSelectedData() {
        List<Map<String, Object>> selectDataList = new ArrayList<Map<String, Object>>();
        try {
            for (int i = 0; i < mWeiboData.size(); i++) {
                if ((mWeiboSelectStatus & (1L << i)) != 0) {
                    selectDataList.add(mWeiboData.get(i));
                }
            }
            for (int i = 0; i < mNearbyData.size(); i++) {
                if ((mNearbySelectStatus & (1L << i)) != 0) {
                    selectDataList.add(mNearbyData.get(i));
                }
            }
            for (int i = 0; i < mCityData.size(); i++) {
                if ((mCitySelectStatus & (1L << i)) != 0) {
                    selectDataList.add(mCityData.get(i));
                }
            }
        } catch (Exception e) {}

        return selectDataList;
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
     * Reads the lists under "channel", "nearest" and "area", and all three must be present. Each
     * max mask is 2^size - 1, so 3 items give 7 (binary 111) and 0 items give 0. Java uses only
     * six bits of a long shift count, so these masks hold one bit per item only for sizes up to
     * 63. Selection masks are not cleared here, so bits set for earlier data stay on for the same
     * indices.
     */
    public void setData(Map<String, Object> data) {
        this.mData = data;

        mWeiboData = (List<Map<String, Object>>)data.get("channel");
        mWeiboStatusMax = (1L << mWeiboData.size()) - 1;
        
        mNearbyData = (List<Map<String, Object>>)data.get("nearest");
        mNearbyStatusMax = (1L << mNearbyData.size()) - 1;
        
        mCityData = (List<Map<String, Object>>)data.get("area");
        mCityStatusMax = (1L << mCityData.size()) - 1;
    }

    /**
     * Views of a title row, kept as the row's tag.
     */
    private class SubtitleHolder {
        TextView location;
        TextView type;
        CheckBox selector;
    }

    /**
     * Views of an item row, kept as the row's tag.
     */
    private class RecommendHolder {
        IgImageView avatar;
        TextView name;
        TextView remarks;
        CheckBox selector;
    }
}
