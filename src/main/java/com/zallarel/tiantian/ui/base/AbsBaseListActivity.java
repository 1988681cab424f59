/*
 * Makes list activities register with the application on create and unregister on destroy.
 */
package com.zallarel.tiantian.ui.base;

import android.os.Bundle;

import com.zallarel.tiantian.TTApplication;

import roboguice.activity.RoboListActivity;

public abstract class AbsBaseListActivity extends RoboListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TTApplication) this.getApplicationContext()).addActivity();
    }

    @Override
    protected void onDestroy() {
        ((TTApplication) this.getApplicationContext()).removeActivity();
        // Unregisters before the superclass teardown runs.
        super.onDestroy();
    }
}
