/*
 * Builds the rows of a list of activities a user can join, using ActivityItemView. A row is
 * checked when its activity title equals the title of the stored last-clicked activity. Each view
 * stores itself as its tag. A recycled view is reused only when its activity id is empty or equals
 * the item's id; otherwise a new view goes through the same bind-and-check steps. getView reads
 * only lastClickData, so a selection change needs setLastClickData and then a list refresh.
 */
package com.zallarel.tiantian.views.adapter.homeactivity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.views.publishphoto.ActivityItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class HomeJoinActivityAdapter extends CommonBaseAdapter<ActivityInfo> {

    /**
     * Last clicked row view. getView does not read it; it is only held for callers.
     */
    private ActivityItemView lastClickView = null;
    /**
     * Activity whose row is shown checked. It is compared by title in getView.
     */
    private ActivityInfo lastClickData = null;

    public HomeJoinActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int posotion, View conView, ViewGroup parent) {

        ActivityItemView activityItemView;
        if (conView == null) {
            activityItemView = new ActivityItemView(mContext);

            activityItemView.setData(getItem(posotion));
            // Start unchecked, so that only a title match turns the check on.
            activityItemView.setChecked(false);
            // Selection is matched by activity title, not by id. Two activities with the same
            // title would both show as checked.
            if (lastClickData != null && getItem(posotion).getActivity_title().equals(
                    lastClickData.getActivity_title())) {
                LoggerUtil.i("JoinActivityAdapter",
                        "equals:" + getItem(posotion) + " -----------:" + lastClickData);
                activityItemView.setChecked(true);
            }
            // The tag points at the view itself, so the recycled branch can read it back with
            // getTag.
            activityItemView.setTag(activityItemView);
        } else {
            activityItemView = (ActivityItemView) conView.getTag();
            // For example, a recycled view that shows an item with the same id is returned without
            // rebinding, so it keeps its previous checked state. A view for a different id is
            // replaced by a newly built one.
            if (!TextUtils.isEmpty(activityItemView.getActivityId())
                    && !activityItemView.getActivityId().equals(getItem(posotion).getId())) {

                activityItemView = new ActivityItemView(mContext);
                activityItemView.setData(getItem(posotion));
                activityItemView.setChecked(false);
                if (lastClickData != null && getItem(posotion).getActivity_title().equals(
                        lastClickData.getActivity_title())) {
                    LoggerUtil.i("JoinActivityAdapter",
                            "equals:" + getItem(posotion) + " -----------:" + lastClickData);
                    activityItemView.setChecked(true);
                }
                activityItemView.setTag(activityItemView);
            }

        }
        return activityItemView;
    }

    public ActivityItemView getLastClickView() {
        return lastClickView;
    }

    public void setLastClickView(ActivityItemView lastClickView) {
        this.lastClickView = lastClickView;
    }

    public ActivityInfo getLastClickData() {
        return lastClickData;
    }

    public void setLastClickData(ActivityInfo lastClickData) {
        // This logs the value that is being replaced, not the new one.
        LoggerUtil.i("test", "setLastClickData lastClickData: " + this.lastClickData);
        this.lastClickData = lastClickData;
    }
}
