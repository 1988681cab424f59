/*
 * Shows one promotional link as an image and opens an activity's detail screen when an activity
 * link is tapped. initView sizes the image from a height based on the screen and attaches the
 * click handler. setData stores the LinksItem and loads its image.
 */
package com.zallarel.tiantian.views.newdiscovery;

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
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.http.beans.newdiscovery.LinksItem;
import unnamed.ScreenUtils;

public class LinkView extends LinearLayout {

	private LinksItem link;
	private ImageView linkImage;
	private TextView numberText;
	
	public LinkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public LinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LinkView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_discovery_link_view, this);
		
		linkImage = (ImageView) findViewById(R.id.headimg);

		// The context must be an Activity, because it is cast for the height lookup. A height of 0
		// or less keeps the size set by the layout.
		int height = ScreenUtils.getScreenNeedHeight((Activity) getContext());
		if (height > 0) {
			RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, height);
			linkImage.setLayoutParams(viewParams);
		}
		
		numberText = (TextView) findViewById(R.id.number);
		
		//链接类型为3时进入活动详情页
		linkImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(link != null){
					// Only link type 3 with a non-empty activity id opens anything; other types
					// and missing values make the tap do nothing. The extra goes out under the key
					// exactly as spelled here, "acitivity_id".
					if(link.getLink_type() == 3){
						if(link.getLink_value() != null && !TextUtils.isEmpty(link.getLink_value().getActivity_id())){
							Intent intent = new Intent(getContext(),ActivityDetailActivity.class);
							intent.putExtra("acitivity_id", ""+link.getLink_value().getActivity_id());
							getContext().startActivity(intent);
							
						}
					}
				}
			}
		});
	}
	
	/**
	 * A null item clears the stored link so taps do nothing, but the last loaded image stays
	 * shown.
	 */
	public void setData(LinksItem item){
		link =item;
		
		if (item != null) {
			ImageLoader.getInstance().displayImage(item.getImage_url(), linkImage, TTApplication.defaultImageOptions);
		}
	}
}
