/*
 * Shows the owner-rules screen by inflating its layout and then setting the shared action bar's
 * title and text size.
 */
package com.zallarel.tiantian.newui.activity.mine;

import android.os.Bundle;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;

/**
 * 堂主规则
 */
public class ZoneOwnerRulesActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_owner_rules);
        setupActionBar();
    }

    /**
     * Looks the action bar up in the inflated layout, so it must run after setContentView.
     */
    private void setupActionBar() {
        CommonActionBar actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
        actionBar.setTitle("堂主规则");
        actionBar.setCommonActionBarTextSizeM();
    }
}
