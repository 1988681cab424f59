/*
 * Supplies grid cells of ActiveDetailGridViewItemView, each bound to one FeedShareItem. The view
 * the list passes back is reused, and it is always refreshed with the item at that position.
 */
package com.zallarel.tiantian.views.adapter.homepage;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import unnamed.FeedShareItem;
import unnamed.ScreenUtils;
import com.zallarel.tiantian.views.headpage.ActiveDetailGridViewItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class NewActiveGridViewAdapter extends CommonBaseAdapter<FeedShareItem> {

    public NewActiveGridViewAdapter(Context context) {
        super(context);
        // The context must be an Activity. Any other Context makes this cast throw
        // ClassCastException, and the adapter is never built.
        ScreenUtils.getScreenWidth((Activity) context);
    }

    @Override
    public View getView(int position, View conView, ViewGroup parent) {
        ActiveDetailGridViewItemView activeDetailGridViewItemView;
        if (conView == null) {
            activeDetailGridViewItemView = new ActiveDetailGridViewItemView(mContext);
        } else {
            activeDetailGridViewItemView = (ActiveDetailGridViewItemView) conView;
        }
        // Share info is set on every bind, so a recycled cell never shows an earlier item.
        activeDetailGridViewItemView.setShareInfo(getItem(position));
        return activeDetailGridViewItemView;
    }
}
