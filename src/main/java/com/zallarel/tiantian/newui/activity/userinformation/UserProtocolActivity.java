package com.zallarel.tiantian.newui.activity.userinformation;

import android.os.Bundle;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;

/**
 * 描述：    用户协议
 */
public class UserProtocolActivity extends BaseActivity {

    /**
     * Hosts the user agreement; the activity_user_protocol layout holds the action bar and a
     * UserProtocolView.
     */
    private CommonActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
        actionBar.setTitle("用户协议");
        actionBar.setCommonActionBarTextSizeM();
    }
}
