/*
 * Member summary block for a check-in place list: setMemberInfo fills avatar, login name, four
 * counters and optional address and description rows. The click listener set once in initViews
 * reads the member field at tap time, so taps do nothing until a non-null member has been set, and
 * then open UserInfoActivity with its id.
 */
package com.zallarel.tiantian.views.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.http.beans.mine.MarkPlaceDetailMember;

/**
 * 打卡列表成员信息显示
 * 
 */
public class MemberInfroView extends LinearLayout {

	ImageView headImage;
	TextView loginNameView, picsCountView, headsCountView, lastSignView, signAllView;
	TextView zonePlaceView,zoneDetailView;
	LinearLayout memberInfoLayout,detailLayout,placeLayout;
	/**
	 * Written by setMemberInfo and read by the click listener.
	 */
	MarkPlaceDetailMember member = null;
	
	public MemberInfroView(Context context) {
		super(context);
		initViews();
	}

	public MemberInfroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MemberInfroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.component_view_memberinfo_view, this);
		detailLayout=(LinearLayout) findViewById(R.id.detaillayout);
		placeLayout=(LinearLayout) findViewById(R.id.placelayout);
		memberInfoLayout = (LinearLayout) findViewById(R.id.memberinfolayout);
		headImage = (ImageView) findViewById(R.id.memberheadimg);
		loginNameView = (TextView) findViewById(R.id.loginname);
		picsCountView = (TextView) findViewById(R.id.pics);
		headsCountView = (TextView) findViewById(R.id.heads);
		lastSignView = (TextView) findViewById(R.id.lastsign);
		signAllView = (TextView) findViewById(R.id.signall);
		zonePlaceView=(TextView) findViewById(R.id.zone_place);
		zoneDetailView=(TextView) findViewById(R.id.zone_place_detail);
		
		memberInfoLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (member != null) {
					String memberId = member.getId();
					String login_name = member.getLogin_name();
					// Both id and login name must be non-empty; only the id is sent, as
					// "member_id".
					if (!TextUtils.isEmpty(memberId) && !TextUtils.isEmpty(login_name)) {
						Intent intent = new Intent(getContext(), UserInfoActivity.class);
						intent.putExtra("member_id", memberId);
						getContext().startActivity(intent);
					}
				}
			}
		});
		
	}

	public void setMemberInfo(MarkPlaceDetailMember member, String address, String description) {
		// A null member leaves every field, and the stored member, as they were.
		if (member != null) {
			this.member = member;
			ImageLoader.getInstance().displayImage(member.getAvatar() + "!150x150",
					headImage, TTApplication.circleImageOptions);
			// An empty or null login name is shown as blank text rather than concatenated.
			if (TextUtils.isEmpty(member.getLogin_name())) {
				loginNameView.setText("");
			} else {
				loginNameView.setText(member.getLogin_name()+"");
			}
			
			picsCountView.setText(member.getSign_in()+"");
			headsCountView.setText(member.getFans()+ "");
			lastSignView.setText(member.getMaster_sign_in() + "");
			signAllView.setText(member.getMaster_sign_in_all()+ "");
			// An empty or null address hides the whole place row; the description below follows
			// the same rule for the detail row.
			if (!TextUtils.isEmpty(address)) {
				placeLayout.setVisibility(View.VISIBLE);
				zonePlaceView.setText(address);
			} else {
				placeLayout.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(description)) {
				detailLayout.setVisibility(View.VISIBLE);
				zoneDetailView.setText(description);
			} else {
				detailLayout.setVisibility(View.GONE);
			}
		}
	}
}
