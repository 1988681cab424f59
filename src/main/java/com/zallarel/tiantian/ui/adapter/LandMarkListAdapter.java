/*
 * Lists LandMark entries with a name, an image and an address, and shows an indicator image on the
 * one selected row. The selected position is stored by setSelected and compared in each getView.
 * setUserOnlineNums collects, for each landmark in order, the user count from the first
 * online-number entry whose place id matches.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.location.LandMark;
import com.zallarel.tiantian.ui.widget.IgImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LandMarkListAdapter extends BaseAdapter{

    private Context mContext;

    private List<LandMark> mData;

    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int  selected = -1;

    private List<Integer> mUserNums;

    private List<String> mImageUrls;

    public LandMarkListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Image visibility and the indicator are set on every bind because recycled rows may carry
     * another row's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int i = getItemViewType(position);
        View v = null;
        if (convertView != null) {
            v = convertView;
        } else {
            v = LayoutInflater.from(mContext).inflate(R.layout.row_landmark, null);
            LandMarkHolder holder = new LandMarkHolder();
            holder.landmarkImage = (IgImageView) v
                    .findViewById(R.id.row_landmark_imageview);
            holder.landmarkName = (TextView) v
                    .findViewById(R.id.row_landmark_name);
            holder.address = (TextView) v.findViewById(R.id.address);
            holder.selected = (ImageView) v.findViewById(R.id.has_next_page);
            v.setTag(holder);
        }

        LandMarkHolder holder = (LandMarkHolder) v.getTag();

        LandMark data = mData.get(position);
        holder.landmarkName.setText(data.getName());
        holder.landmarkImage.setVisibility(View.VISIBLE);

        holder.landmarkImage.setUrl(data.getImageUrl());
        holder.address.setText(data.getAddress());
        if (position == selected) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public void setData(List<LandMark> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<LandMark> getData() {
        return mData;
    }

    /**
     * Does nothing while no landmarks are set. A landmark with no matching mark_place_id adds
     * nothing, so mUserNums matches mData positions only when every landmark finds a match. A
     * landmark matching several entries takes the first.
     */
    public void setUserOnlineNums(List<Map<String, Object>> data) {
        if (mData != null) {
            mUserNums = new ArrayList<Integer>();
            for (LandMark mark : mData) {
                for (Map<String, Object> map : data) {
                    // Uses equals, so the entity id and the map value must be the same type to
                    // match.
                    if (mark.getEntityId().equals(map.get("mark_place_id"))) {
                        mUserNums.add((Integer)map.get("mark_place_user_num"));
                        break;

                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Does not call notifyDataSetChanged; the indicator moves on the next redraw.
     */
    public void setSelected(int position) {
        selected = position;
    }

    public int getSelected() {
        return selected;
    }

    private class LandMarkHolder {
        TextView landmarkName;
        IgImageView landmarkImage;
        TextView address;
        ImageView selected;
    }
}
