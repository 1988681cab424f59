/*
 * Row for one recommended user with avatar, login name, reason text and a selection checkbox.
 * setData binds a UserInfo and makes both the avatar and the name open UserInfoActivity with that
 * user's id. setChecked sets the checkbox from outside; this class attaches no listener to it.
 */
package com.zallarel.tiantian.views.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.http.beans.UserInfo;

public class RecommentFriendsView extends RelativeLayout {

	private ImageView avatarImage;
	private TextView nameView, reasonView;
	private CheckBox checkBox;
	
	public RecommentFriendsView(Context context) {
		super(context);
		initViews();
	}

	public RecommentFriendsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public RecommentFriendsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_recommended_friends, this);
		
		avatarImage = (ImageView)findViewById(R.id.iv_avatar);
		nameView = (TextView)findViewById(R.id.name);
		reasonView = (TextView)findViewById(R.id.reason);
		checkBox = (CheckBox)findViewById(R.id.friend_select);
	}

	/**
	 * A null userInfo leaves the row unchanged.
	 */
	public void setData(final UserInfo userInfo) {
		if (userInfo != null) {
			// With an empty avatar URL no load is started, so the image view keeps what it showed
			// before.
			if (!TextUtils.isEmpty(userInfo.getAvatar())) {
				ImageLoader.getInstance().displayImage(userInfo.getAvatar()+"!150x150", avatarImage, TTApplication.circleImageOptions);
			}
			
			avatarImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The id is checked when tapped, not when bound; an empty id makes the tap do
					// nothing.
					if (!TextUtils.isEmpty(userInfo.getId())) {
						Intent intent = new Intent(getContext(), UserInfoActivity.class);
						intent.putExtra("member_id", userInfo.getId());
						getContext().startActivity(intent);
					}
				}
			});
			
			nameView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same navigation as the avatar tap, with the same empty-id check.
					if (!TextUtils.isEmpty(userInfo.getId())) {
						Intent intent = new Intent(getContext(), UserInfoActivity.class);
						intent.putExtra("member_id", userInfo.getId());
						getContext().startActivity(intent);
					}
				}
			});
			
			nameView.setText(userInfo.getLogin_name()+"");
			reasonView.setText(userInfo.getReason() + "");
			
		}
	}
	
	public void setChecked(boolean isChecked) {
		checkBox.setChecked(isChecked);
	}
	
	
}
