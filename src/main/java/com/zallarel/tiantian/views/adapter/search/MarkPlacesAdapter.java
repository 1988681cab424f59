/*
 * Supplies one MarkPlacesItemView per searched place. It reuses the view the list hands back and
 * always rebinds it to the place at that position.
 */
package com.zallarel.tiantian.views.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.MarkPlaceForSearch;
import com.zallarel.tiantian.views.search.MarkPlacesItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class MarkPlacesAdapter extends CommonBaseAdapter<MarkPlaceForSearch> {

    public MarkPlacesAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MarkPlacesItemView markPlacesItemView;
        if (convertView == null) {
            markPlacesItemView = new MarkPlacesItemView(mContext);
        } else {
            markPlacesItemView = (MarkPlacesItemView) convertView;
        }
        // Binding runs for new and recycled views, so no row keeps stale place data.
        markPlacesItemView.setData(getItem(position));
        return markPlacesItemView;
    }
}
