/*
 * Row view for one marked place in the zone list: setData loads the place's image as a circle and
 * shows its count, name and optional address.
 */
package com.zallarel.tiantian.views.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;

import com.zallarel.tiantian.http.beans.MarkPlace;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyZoneItemView extends LinearLayout {

	private ImageView photoImage;
	private TextView timesText;
	private TextView nameText;
	private TextView addressText;

	public MyZoneItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MyZoneItemView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * 初始化各个Views
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_my_zoon_item, this);
		photoImage = (ImageView) findViewById(R.id.iv_zoon_img);
		timesText = (TextView) findViewById(R.id.tv_times);
		nameText = (TextView) findViewById(R.id.tv_name);
		addressText = (TextView) findViewById(R.id.tv_address);
	}

	/**
	 * A null place leaves every field as it was, so a reused row keeps its previous content.
	 */
	public void setData(MarkPlace markPlace) {

		if (markPlace != null) {

			// The image request uses the place URL with "!150x150" appended and the circle display
			// options.
			ImageLoader.getInstance().displayImage(
					markPlace.getImage_url() + "!150x150", photoImage,
					TTApplication.circleImageOptions);
			timesText.setText(markPlace.getDuration() + "次");
			nameText.setText(markPlace.getName());

			// TextUtils.isEmpty treats null and "" alike, so the address row is removed from
			// layout with GONE in both cases rather than left blank.
			if (!TextUtils.isEmpty(markPlace.getAddress())) {
				addressText.setText(markPlace.getAddress());
				addressText.setVisibility(View.VISIBLE);
			} else {
				addressText.setVisibility(View.GONE);
			}
		}
	}
}
