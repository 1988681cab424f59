/*
 * Shows one shared photo as a grid cell whose height comes from the screen width, loads the photo
 * of a FeedShareItem, opens OnePhotoDetailActivity with the share id on tap, and shows an overlay
 * with the photo count when the share holds more than one image.
 */
package com.zallarel.tiantian.views.headpage;

import android.app.Activity;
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
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.OnePhotoDetailActivity;

import unnamed.FeedShareItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ScreenUtils;

public class ActiveDetailGridViewItemView extends LinearLayout {

	ImageView shareImage;//签到照片
	LinearLayout markLayout;//覆盖层
	TextView photoCountView;//照片张数
	
	public ActiveDetailGridViewItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public ActiveDetailGridViewItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ActiveDetailGridViewItemView(Context context) {
		super(context);
		initViews();
	}

	
	@SuppressWarnings("deprecation")
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_active_detail_gridview_item, this);
		
		shareImage = (ImageView)findViewById(R.id.iv_share);
		markLayout = (LinearLayout)findViewById(R.id.ll_mark);
		photoCountView = (TextView)findViewById(R.id.tv_photo_count);
		
		// The context must be an Activity or this cast throws ClassCastException. The height is
		// one fifth of the screen width less 48dp, the same formula
		// ActiveDetailView.adjustGridHeight uses per row; e.g. a 1080px screen where dip2px
		// returns 144 gives (1080-144)/5 = 187px after integer division.
		int screenWidth = ScreenUtils.getScreenWidth((Activity)getContext());
		int resultWidth = (screenWidth - ScreenUtils.dip2px((Activity)getContext(), 48)) / 5;
		// A zero or negative result leaves the height from the inflated layout in place.
		if (resultWidth > 0) {
			shareImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, resultWidth));
		}
	}
	
	
	/**
	 * 预留接口设置照片宽高，默认高宽必须一致
	 * @param resultWidth
	 */
	public void setImageViewLayoutParams(int resultWidth) {
		// Replaces the fill-width params set in initViews with a square of the given side; zero or
		// negative sizes are ignored.
		if (resultWidth > 0) {
			shareImage.setLayoutParams(new RelativeLayout.LayoutParams(resultWidth, resultWidth));
		}
	}
	
	
	/**
	 * 设置分享照片信息
	 */
	public void setShareInfo(final FeedShareItem item) {
		// If the item, its share or the image URL is null, nothing in the cell is updated.
		if (item != null && item.getShare() != null && item.getShare().getImage_url() != null) {
			ImageLoader.getInstance().displayImage(item.getShare().getImage_url()+"!150x150", shareImage, TTApplication.notShowImageOptions);
			
			// The tap listener is attached only when the share id is non-empty.
			if (item.getShare().getId() != null && !TextUtils.isEmpty(item.getShare().getId())) {
				shareImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(ActiveDetailGridViewItemView.this.getContext(), OnePhotoDetailActivity.class);
						intent.putExtra("share_id", item.getShare().getId());
						ActiveDetailGridViewItemView.this.getContext().startActivity(intent);
					}
				});
			}
			
			// The overlay appears only for two or more URLs; e.g. three URLs show "3", while a
			// null list, zero or one URL hides it.
			if (item.getShare().getImage_urls() != null && item.getShare().getImage_urls().size() > 1) {
				markLayout.setVisibility(View.VISIBLE);
				photoCountView.setText(item.getShare().getImage_urls().size()+"");
			} else {
				markLayout.setVisibility(View.GONE);
			}
		}
		
	}

}
