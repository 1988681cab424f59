/*
 * Shows one activity as a search result row: each constructor inflates the same layout into this
 * LinearLayout and caches the title and two label TextViews, and setData fills them from an
 * ActivityInfo. The labels' inflated text is saved once, so setData can put it back when the row
 * is reused for another item.
 */
package com.zallarel.tiantian.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;

import com.zallarel.tiantian.http.beans.ActivityInfo;

public class ActivitiesItemView extends LinearLayout {

	TextView titleView;
	TextView longView;
	TextView levelView;
	CharSequence longDefaultText;
	CharSequence levelDefaultText;

	public ActivitiesItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public ActivitiesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ActivitiesItemView(Context context) {
        super(context);
        initViews(context);
    }
    
    private void initViews(Context context) {

        final View rootLayout = LayoutInflater.from(context).inflate(
                R.layout.component_view_search_item_activities, this);

        titleView = (TextView) rootLayout
                .findViewById(R.id.activity_title);
        longView = (TextView) rootLayout
                .findViewById(R.id.is_long);
        levelView = (TextView) rootLayout
                .findViewById(R.id.activity_level);
        // Read right after inflation, before any setData call, so these hold the layout's own
        // text; setData overwrites the views, so reading them later would return a previous item's
        // label.
        longDefaultText = longView.getText();
        levelDefaultText = levelView.getText();

    }

	public void setData(ActivityInfo activityInfo) {
		// Concatenating with an empty string makes a null title show as the text "null" instead of
		// throwing.
		titleView.setText("" + activityInfo.getActivity_title());
		// Labels are set only for value 1; any other value restores the text the layout was
		// inflated with, so a reused row drops the previous item's label.
		if(activityInfo.getIs_long()==1){
			longView.setText("长期活动");
		} else {
			longView.setText(longDefaultText);
		}
		if(activityInfo.getActivity_level()==1){
			levelView.setText("进行中");
		} else {
			levelView.setText(levelDefaultText);
		}
	}

}
