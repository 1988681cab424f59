/*
 * Displays the ranking list introduction, whose content comes entirely from its layout, under an
 * action bar titled for the list details.
 */
package com.zallarel.tiantian.newui.activity;

import android.os.Bundle;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;

/**
 * 排行榜介绍
 * 
 */
public class RankingListIntroActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_list_intro);

		initActionBar();
	}

	private void initActionBar() {
		CommonActionBar actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("榜单详情");
	}

}
