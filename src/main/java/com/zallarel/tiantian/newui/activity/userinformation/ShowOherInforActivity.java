/*
 * Shows another user's profile. It builds a ShowOtherInforView in code, uses it as the whole
 * content, and passes it the UserInfo carried in the Intent under "userinfor".
 */
package com.zallarel.tiantian.newui.activity.userinformation;

import android.os.Bundle;

import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.userinformation.ShowOtherInforView;

import com.zallarel.tiantian.http.beans.UserInfo;

public class ShowOherInforActivity extends BaseActivity{
	private ShowOtherInforView infoView;
	private UserInfo userInfor;
	public static final String EXTRA_USER_INFOR = "userinfor";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infoView = new ShowOtherInforView(mContext);
		setContentView(infoView);
		loadUserInfor();
	}

	private void loadUserInfor() {
		userInfor = (UserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFOR);
		// The value is passed on without a null check, so an Intent without the extra hands null
		// to the view.
		infoView.setUserInfor(userInfor);
	}

}
