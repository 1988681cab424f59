/*
 * Supplies one ActivitiesItemView per activity in the search results. It reuses the view the list
 * hands back and always rebinds it to the activity at that position.
 */
package com.zallarel.tiantian.views.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.views.search.ActivitiesItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class ActivitiesAdapter extends CommonBaseAdapter<ActivityInfo> {

    public ActivitiesAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivitiesItemView activitiesItemView;
        if (convertView == null) {
            activitiesItemView = new ActivitiesItemView(mContext);
        } else {
            activitiesItemView = (ActivitiesItemView) convertView;
        }
        // Binding runs on every call, so recycled rows always match their current position.
        activitiesItemView.setData(getItem(position));
        return activitiesItemView;
    }
}
