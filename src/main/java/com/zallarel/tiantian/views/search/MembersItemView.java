/*
 * Shows one member as a search result row with name, introduction, avatar and an optional
 * follow-relationship button. setData stores the UserInfo, fills the views and, when the button is
 * enabled, sets its visibility, label, background and click handler from the relationship code. A
 * tap posts a follow or unfollow request for the stored user and switches the button to the new
 * state at once.
 */
package com.zallarel.tiantian.views.search;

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

import com.zallarel.tiantian.http.task.SetAttention;
import com.zallarel.tiantian.http.task.CancleSetAttention;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MembersItemView extends LinearLayout {

	TextView nameView;
	TextView introView;
	ImageView avatarView;
	/**
	 * Only the (Context, boolean) constructor sets this; views built from XML keep false, so the
	 * button stays invisible and setData skips all relation handling.
	 */
	private boolean showRelation;
	private TextView relationView;

	UserInfo userInfo;

	public MembersItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public MembersItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MembersItemView(Context context, boolean show) {
		super(context);
		// Must be assigned before initViews, which reads it to pick the button's first visibility.
		showRelation = show;
		initViews(context);
	}

	private void initViews(Context context) {

		final View rootLayout = LayoutInflater.from(context).inflate(
				R.layout.component_view_search_item_member, this);

		relationView = (TextView) findViewById(R.id.tv_rel);

		if (showRelation) {
			relationView.setVisibility(View.VISIBLE);
		} else {
			relationView.setVisibility(View.INVISIBLE);
		}

		nameView = (TextView) rootLayout.findViewById(R.id.loginname);
		introView = (TextView) rootLayout.findViewById(R.id.introduction);
		avatarView = (ImageView) rootLayout.findViewById(R.id.memberheadimg);
	}

	public void setData(UserInfo userInfo) {
		this.userInfo = userInfo;
		nameView.setText("" + userInfo.getLogin_name());
		if (TextUtils.isEmpty(userInfo.getIntroduction())) {
			introView.setText("Ta什么也没留下～");
		} else {
			introView.setText("" + userInfo.getIntroduction());
		}
		ImageLoader.getInstance().displayImage(
				userInfo.getAvatar() + "!150x150",
				avatarView, TTApplication.circleImageOptions);
		if (showRelation) {
			// The button is hidden only when the row's id equals the logged-in user's id; every
			// branch sets visibility, so a reused row never keeps an earlier GONE.
			if (TextUtils.isEmpty(userInfo.getId())
					|| TTApplication.getInstance().getUserInfo() == null) {
				relationView.setVisibility(View.VISIBLE);
			} else if (userInfo.getId().equals(
					"" + TTApplication.getInstance().getUserInfo().getId())) {
				relationView.setVisibility(View.GONE);
			} else {
				relationView.setVisibility(View.VISIBLE);
			}
			//设置view初始状态
			relationView.setTag(userInfo.getRelationship());
			switch (userInfo.getRelationship()) {
			case 0:
				relationView.setText("未关注");
				relationView.setBackgroundColor(0xFF349CDE);
				break;
			case 1:
				relationView.setText("彼此关注");
				relationView.setBackgroundColor(0xFF7F8080);
				break;
			case 2:
				relationView.setText("已关注");
				relationView.setBackgroundColor(0xFF7F8080);
				break;
			case 3:
				relationView.setText("被关注");
				relationView.setBackgroundColor(0xFF349CDE);
				break;
			}
			
			relationView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Codes 0 and 3 follow and move to 2 and 1; codes 1 and 2 unfollow and move to
					// 3 and 0. For example, a tap on code 2 unfollows and sets the tag to 0, so
					// the next tap follows again.
					int relationShip = (Integer)v.getTag();
					switch (relationShip) {
					case 0:
						followUser();
						relationView.setText("已关注");
						relationView.setBackgroundColor(0xFF7F8080);
						v.setTag(2);
						break;
					case 1:
						unfollowUser();
						relationView.setText("被关注");
						relationView.setBackgroundColor(0xFF349CDE);
						v.setTag(3);
						break;
					case 2:
						unfollowUser();
						relationView.setText("未关注");
						relationView.setBackgroundColor(0xFF349CDE);
						v.setTag(0);
						break;
					case 3:
						followUser();
						relationView.setText("彼此关注");
						relationView.setBackgroundColor(0xFF7F8080);
						v.setTag(1);
						break;
					}
				}
			});
			
		}
	}

	private void unfollowUser() {
		if (userInfo != null) {
			CancleSetAttention task = new CancleSetAttention(userInfo.getId()
					+ "");
			task.doPost(getContext());
		}
	}

	private void followUser() {
		if (userInfo != null) {
			SetAttention task = new SetAttention(userInfo.getId()
					+ "");
			task.doPost(getContext());
		}
	}

}
