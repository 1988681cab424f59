/*
 * Shows the "About us" screen: an action bar titled 关于我们 with a right-hand text button 用户协议 that
 * opens UserProtocolActivity.
 */
package com.zallarel.tiantian.newui.activity.userinformation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;

/**
 * 描述：    关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private CommonActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
    }

    private void initViews() {
        actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
        actionBar.setTitle("关于我们");
        // Each tap starts a new UserProtocolActivity with no extras.
        actionBar.setRightText("用户协议", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, UserProtocolActivity.class));
            }
        });
        // This is applied after the title and right text are set, so it acts on a bar that already
        // has both.
        actionBar.setCommonActionBarTextSizeMR();
    }
}
