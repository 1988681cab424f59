/*
 * Shows a recommended user's avatar, name, introduction and follow button with no photo grid,
 * though it inflates the same layout as the grid version. setData stores the HotUser that the two
 * tap handlers read. The header opens the user's profile, and the follow button posts a follow
 * request and marks the user as followed.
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
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;

import com.zallarel.tiantian.http.task.SetAttention;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.http.beans.newdiscovery.HotUser;

public class HotUserViewHead  extends LinearLayout{

	private TextView attentionView;
	private ImageView headImage;
	private TextView nameText;
	private TextView introText;
	private RelativeLayout tagLayout;
	private HotUser hotUser;
	
	public HotUserViewHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public HotUserViewHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HotUserViewHead(Context context) {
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
		
		//进入个人详情页
		tagLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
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
				// Relationship becomes 2 before the request is posted, so a later setData with
				// this bean hides the button. The button changes without waiting for the request's
				// result.
				if(hotUser != null){
					hotUser.setRelationship(2);
					SetAttention setAttentiontask = new SetAttention(""+hotUser.getMember_id());
					setAttentiontask.doPost(getContext());
					attentionView.setText("已关注");
					attentionView.setClickable(false);
					attentionView.setFocusable(false);
				}
			}
		});
	}
	/**
	 * Only makes the header background transparent; unlike the grid version, it hides no view.
	 */
	public void setGridViewGone() {
		tagLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
	}
	
	/**
	 * Binds the same fields as the grid version except the photos: a circular avatar with the
	 * "!150x150" suffix, a placeholder for an empty introduction, and a follow button reset to its
	 * unfollowed label.
	 */
	public void setData(HotUser item){
		hotUser =item;
		
		if (item != null) {
			ImageLoader.getInstance().displayImage(item.getAvatar() + "!150x150", headImage, TTApplication.circleImageOptions);
			nameText.setText(""+item.getName());
			if (TextUtils.isEmpty(item.getIntroduction())) {
				introText.setText("Ta什么也没留下～");
			}else{
				introText.setText(""+item.getIntroduction());
			}
			
			attentionView.setText("+ 关注");
			// Shows the button only for relationship 0 and a user other than the current one,
			// whose numeric id is compared as a string with member_id.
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
