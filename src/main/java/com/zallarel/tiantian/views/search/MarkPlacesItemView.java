/*
 * Shows one marked place as a search result row: construction inflates the layout into this
 * LinearLayout and caches the name, address and image views, and setData copies a
 * MarkPlaceForSearch into them. Text is set directly, while the picture is handed to the shared
 * image loader with the application's display options.
 */
package com.zallarel.tiantian.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;

import com.zallarel.tiantian.http.beans.MarkPlaceForSearch;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MarkPlacesItemView extends LinearLayout {

	TextView nameView;
	TextView addressView;
	ImageView imageView;

	public MarkPlacesItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public MarkPlacesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MarkPlacesItemView(Context context) {
        super(context);
        initViews(context);
    }
    
    private void initViews(Context context) {

        final View rootLayout = LayoutInflater.from(context).inflate(
                R.layout.component_view_search_item_markplaces, this);

        // These lookups assume the inflated layout holds each id; a missing one leaves the field
        // null, and setData would then throw.
        nameView = (TextView) rootLayout
                .findViewById(R.id.name);
        addressView = (TextView) rootLayout
                .findViewById(R.id.address);
        imageView = (ImageView) rootLayout
                .findViewById(R.id.image_url);

    }

	public void setData(MarkPlaceForSearch markPlace) {
		// The empty-string prefix makes a null name or address display as "null" rather than fail.
		nameView.setText("" + markPlace.getName());
		addressView.setText("" + markPlace.getAddress());
		ImageLoader.getInstance().displayImage(markPlace.getImage_url(), imageView, TTApplication.notShowImageOptions);
	}

}
