/*
 * Shows the do-not-disturb settings screen: it inflates activity_disturd_setting and titles the
 * action bar 免打扰设置. It has no other behaviour of its own.
 */
package com.zallarel.tiantian.newui.activity.userinformation;

import android.os.Bundle;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;

/**
 * 描述：    免打扰设置
 */
public class DisturbSettingActivity extends BaseActivity {

    private CommonActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disturd_setting);
        initViews();
    }

    private void initViews() {
        actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
        actionBar.setTitle("免打扰设置");
        actionBar.setCommonActionBarTextSizeM();
    }
}
