/*
 * Shows one hot tag as a header with its name and new-post count, above a grid of that tag's
 * photos. setData stores the HotTag and hands its shares to the grid adapter, and the two
 * listeners set up in initView read that state when tapped. A grid tap opens the photo pager over
 * the adapter's whole list at the tapped position. A header tap opens the tag's photo screen.
 */
package com.zallarel.tiantian.views.newdiscovery;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.NewPhotoPagerActivity;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.widget.MyGridView;

import java.io.Serializable;

import unnamed.GridPhotoAdapter;
import com.zallarel.tiantian.http.beans.newdiscovery.HotTag;

public class HotTagView extends LinearLayout {

	private TextView tagNum;
	private TextView tagName;
	private RelativeLayout tagLayout;
	private MyGridView photoGrid;
	
	private GridPhotoAdapter photoAdapter;
	
	private HotTag hotTag;

	public HotTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public HotTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HotTagView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_hottag_view,
				this);

		tagName = (TextView) findViewById(R.id.tagname);
		tagNum = (TextView) findViewById(R.id.tagnum);
		tagLayout = (RelativeLayout) findViewById(R.id.taglayout);
		
		photoGrid = (MyGridView) findViewById(R.id.gr_photos);
		photoAdapter = new GridPhotoAdapter(getContext());
		photoGrid.setAdapter(photoAdapter );
		photoGrid.setFocusable(false);
		
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent pagerIntent = new Intent(getContext(),
						NewPhotoPagerActivity.class);
				pagerIntent.putExtra("photo_list",
						(Serializable) photoAdapter.getList());
				pagerIntent.putExtra("start_position", position);
				getContext().startActivity(pagerIntent);
			}
		});
		
		//进入热点tag对应详情页
		tagLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Needs a non-empty tag name, which is sent with a "#" prefix; for example, "food"
				// is sent as "#food".
				if(hotTag != null && !TextUtils.isEmpty(hotTag.getName())){
					Intent intent = new Intent(getContext(),PlaceTagPhotoActivity.class);
					intent.putExtra("tag_name","#"+hotTag.getName());
					getContext().startActivity(intent);
				}
			}
		});
	}

	/**
	 * A null item clears hotTag, so header taps do nothing, but the texts and grid keep the
	 * previous tag's content. A null share list also keeps the grid's previous photos.
	 */
	public void setData(HotTag item) {
		hotTag = item;
		if (item != null) {
			tagName.setText("#"+item.getName());
			// The count text is the total count followed by a fixed suffix; for example, 12 gives
			// "12个新帖子".
			tagNum.setText(item.getTotal_count()+"个新帖子");
			if(item.getShares() != null)
			photoAdapter.setList(item.getShares());
		}
	}
}
