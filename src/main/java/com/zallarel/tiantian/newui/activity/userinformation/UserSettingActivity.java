/*
 * Hosts the settings module. A SettingView built in code is the whole content, and any dialog it
 * has open is closed when the activity is destroyed.
 */
package com.zallarel.tiantian.newui.activity.userinformation;

import android.os.Bundle;

import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.userinformation.SettingView;

/**
 * 描述：    设置模块
 */
public class UserSettingActivity extends BaseActivity {

    private SettingView settingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingView = new SettingView(mContext);
        setContentView(settingView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed here so that it does not outlive the activity that owns its window.
        if(settingView != null){
            settingView.closeDialog();
        }
    }
}
