/*
 * Shows the editing screen for a user's profile. It reads a Serializable UserInfo from the
 * launching Intent and hands it to the EditUserInforView declared in the layout.
 */
package com.zallarel.tiantian.newui.activity.userinformation;

import android.os.Bundle;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.userinformation.EditUserInforView;

import com.zallarel.tiantian.http.beans.UserInfo;

public class EditUserInformationActivity extends BaseActivity{
	private EditUserInforView userInforView;
	/**
	 * Intent extra key holding a Serializable UserInfo. ShowOherInforActivity uses the same
	 * "userinfor" key.
	 */
	public static final String EXTRA_USER_INFOR = "userinfor";
	private UserInfo userInfor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_userinfor);
		// The view must be looked up before loadUserInfor runs, because that method writes into
		// it.
		userInforView = (EditUserInforView) findViewById(R.id.edituserinfor);
		loadUserInfor();
	}



	/**
	 * If the extra is absent, the view is left in its layout-default state, since setUserInfor is
	 * not called.
	 */
	private void loadUserInfor() {
		userInfor = (UserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFOR);
		if(userInfor != null){
			userInforView.setUserInfor(userInfor);
		}
	}
}
