/*
 * Shows a recommended user above a grid of that user's photos: avatar, name, introduction and a
 * follow button. setData stores the HotUser and fills the views, and the listeners created in
 * initView read it when tapped. A grid tap opens the photo pager over the adapter's list, and a
 * header tap opens the user's profile. The follow button posts a follow request and marks the user
 * as followed in place.
 */
package com.zallarel.tiantian.views.newdiscovery;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.NewPhotoPagerActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.widget.MyGridView;

import java.io.Serializable;

import com.zallarel.tiantian.http.task.SetAttention;
import unnamed.GridPhotoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.http.beans.newdiscovery.HotUser;

public class HotUserView  extends LinearLayout{

	private TextView attentionView;
	private ImageView headImage;
	private TextView nameText;
	private TextView introText;
	private RelativeLayout tagLayout;
	private MyGridView photoGrid;
	
	private GridPhotoAdapter photoAdapter;
	
	private HotUser hotUser;
	
	public HotUserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public HotUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HotUserView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_hotuser_view, this);
		
		attentionView = (TextView) findViewById(R.id.tv_attention);
		headImage = (ImageView) findViewById(R.id.headimg);
		nameText = (TextView) findViewById(R.id.name);
		introText = (TextView) findViewById(R.id.introduction);
		tagLayout = (RelativeLayout) findViewById(R.id.taglayout);
		
		photoGrid = (MyGridView) findViewById(R.id.gr_photos);
		photoAdapter = new GridPhotoAdapter(getContext());
		photoGrid.setAdapter(photoAdapter);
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
		
		//进入个人详情页
		tagLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a non-empty member id, which is passed to the profile screen as
				// "member_id".
				if(hotUser != null && !TextUtils.isEmpty(hotUser.getMember_id())){
					Intent intent = new Intent(getContext(),UserInfoActivity.class);
					intent.putExtra("member_id",hotUser.getMember_id());
					getContext().startActivity(intent);
				}
			}
		});
		
		//关注点击事件
		attentionView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changes the button right after the request starts, without waiting for its
				// result, and disables it so a second tap sends nothing. Setting relationship to 2
				// on the stored bean means a later setData with the same bean hides the button,
				// because any non-zero relationship hides it.
				if(hotUser != null){
					SetAttention setAttentiontask = new SetAttention(""+hotUser.getMember_id());
					setAttentiontask.doPost(getContext());
					attentionView.setText("已关注");
					attentionView.setClickable(false);
					attentionView.setFocusable(false);
					hotUser.setRelationship(2);
				}
			}
		});
	}
	/**
	 * Sets the photo grid to GONE and makes the header background transparent, for rows shown
	 * without photos.
	 */
	public void setGridViewGone() {
		photoGrid.setVisibility(View.GONE);
		tagLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
	}
	
	public void setData(HotUser item){
		hotUser =item;
		
		if (item != null) {
			// The avatar URL gets the "!150x150" suffix and is drawn with the circle image
			// options.
			ImageLoader.getInstance().displayImage(item.getAvatar() + "!150x150", headImage, TTApplication.circleImageOptions);
			nameText.setText(""+item.getName());
			// An empty or null introduction shows a fixed placeholder text instead.
			if (TextUtils.isEmpty(item.getIntroduction())) {
				introText.setText("Ta什么也没留下～");
			}else{
				introText.setText(""+item.getIntroduction());
			}
			if(item.getShares() != null)
			photoAdapter.setList(item.getShares());
			
			// The label is reset on each bind, which replaces any followed text that an earlier
			// tap set on this view.
			attentionView.setText("+ 关注");
			// The button shows only when relationship is 0 and the user is not the current user.
			// The ids are compared as strings: current id 42 becomes "42" and matches member id
			// "42". The last branch runs only when relationship is 0.
			if(item.getRelationship() != 0){//不能是0，其他关系都不显示
				attentionView.setVisibility(View.GONE);
			}else if((TTApplication.getInstance().getUserInfo().getId()+"").equals(item.getMember_id())){//不能是自己本人
				attentionView.setVisibility(View.GONE);
			}else if(item.getRelationship() == 0){
				attentionView.setVisibility(View.VISIBLE);
			}
			
		}
	}
}
