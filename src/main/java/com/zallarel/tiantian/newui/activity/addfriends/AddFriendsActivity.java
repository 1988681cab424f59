package com.zallarel.tiantian.newui.activity.addfriends;

import android.os.Bundle;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;

/**
 * Adding friends: the activity_add_friends layout holds the action bar and an AddFriendsView
 * (recommended friends, invites and the entry to user search).
 */
public class AddFriendsActivity extends BaseActivity {
	private CommonActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("添加好友");
		actionBar.setCommonActionBarTextSizeM();
	}
}
