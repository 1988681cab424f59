/*
 * Shows the activity_single_feed layout and does nothing else.
 */
package com.zallarel.tiantian.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zallarel.tiantian.R;

public class SingleFeedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_feed);
    }
}
