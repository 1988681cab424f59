/*
 * A header-only version of the hot tag view: it shows a tag's name, new-post count and an arrow.
 * Tapping the header opens the tag's photo screen. setData stores the HotTag, and the click
 * handler reads it at tap time.
 */
package com.zallarel.tiantian.views.newdiscovery;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;

import com.zallarel.tiantian.http.beans.newdiscovery.HotTag;

public class HotTagViewHead extends LinearLayout {

	private TextView tagNum;
	private TextView tagName;
	private RelativeLayout tagLayout;
	private LinearLayout	container;
	private ImageView	arrowImage;
	
	
	private HotTag hotTag;

	public HotTagViewHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public HotTagViewHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HotTagViewHead(Context context) {
		super(context);
		initView();
	}
	/**
	 * Hides only the arrow. INVISIBLE keeps the arrow's space in the layout, and no background is
	 * changed here.
	 */
	public void setBackgroundAll(){
		arrowImage.setVisibility(View.INVISIBLE);
	}
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_hottag_head_view,
				this);
		container =(LinearLayout) findViewById(R.id.container);
		arrowImage = (ImageView) findViewById(R.id.iv_arrow);
		tagName = (TextView) findViewById(R.id.tagname);
		tagNum = (TextView) findViewById(R.id.tagnum);
		tagLayout = (RelativeLayout) findViewById(R.id.taglayout);
		
		//进入热点tag对应详情页
		tagLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hotTag != null && !TextUtils.isEmpty(hotTag.getName())){
					Intent intent = new Intent(getContext(),PlaceTagPhotoActivity.class);
					// Unlike the grid version, the tag name is sent without a "#" prefix, although
					// the shown name has one.
					intent.putExtra("tag_name",hotTag.getName());
					getContext().startActivity(intent);
				}
			}
		});
	}

	/**
	 * A null item clears hotTag so taps do nothing, while the texts keep their previous values.
	 */
	public void setData(HotTag item) {
		hotTag = item;
		if (item != null) {
			tagName.setText("#"+item.getName());
			tagNum.setText(item.getTotal_count()+"个新帖子");
		}
	}
}
