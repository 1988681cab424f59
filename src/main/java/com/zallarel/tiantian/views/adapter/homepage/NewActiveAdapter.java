/*
 * Supplies one ActiveDetailView per AcitiveItem. It reuses the recycled view when the list passes
 * one and refreshes it with the item at that position.
 */
package com.zallarel.tiantian.views.adapter.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.homepage.AcitiveItem;
import com.zallarel.tiantian.views.headpage.ActiveDetailView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class NewActiveAdapter extends CommonBaseAdapter<AcitiveItem> {

    public NewActiveAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View conView, ViewGroup parent) {
        ActiveDetailView activeDetailView;
        if (conView == null) {
            activeDetailView = new ActiveDetailView(mContext);
        } else {
            activeDetailView = (ActiveDetailView) conView;
        }
        // setActiveInfo runs for new and recycled views alike, so each row reflects its own item.
        activeDetailView.setActiveInfo(getItem(position));
        return activeDetailView;
    }
}
