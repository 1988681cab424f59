/*
 * Shows another user's profile read-only. initView inflates the layout, finds the nickname, gender
 * and introduction text views and sets the action bar title. setUserInfor then fills those views
 * from a UserInfo.
 */
package com.zallarel.tiantian.views.userinformation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.views.CommonActionBar;

import com.zallarel.tiantian.http.beans.UserInfo;

public class ShowOtherInforView extends LinearLayout{

	private TextView nicknameView;
	private TextView genderView;
	private TextView introductionView;
	private CommonActionBar actionBar;
	public ShowOtherInforView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ShowOtherInforView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ShowOtherInforView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.activity_userinfor_show_other_infor, this);
		
		nicknameView = (TextView)findViewById(R.id.pickname);
		genderView = (TextView)findViewById(R.id.gender);
		introductionView = (TextView)findViewById(R.id.introduction);
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("个人信息");
		actionBar.setCommonActionBarTextSizeM();
	}
	
	/**
	 * A null UserInfo leaves every view unchanged. The nickname comes from the login name. Gender
	 * -1, 0 and 1 map to female, secret and male; any other value keeps the previous gender text.
	 * An empty or null introduction is replaced by a placeholder line.
	 */
	public void setUserInfor(UserInfo mUserInfo) {
		if (mUserInfo!=null) {
			nicknameView.setText(mUserInfo.getLogin_name());
			switch (mUserInfo.getGender()) {
			case -1:
				genderView.setText("女");
				break;
			case 0:
				genderView.setText("保密");
				break;
			case 1:
				genderView.setText("男");
				break;
			default:
				break;
			}
			if (!TextUtils.isEmpty(mUserInfo.getIntroduction())) {
				introductionView.setText(mUserInfo.getIntroduction());
			}else {
				introductionView.setText("这家伙很懒，什么也没留下！");
			}
		}
	}

}
