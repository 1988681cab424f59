/*
 * Shows the image filter fragment full-screen and hands it every extra from the launching intent
 * as arguments.
 */
package com.zallarel.tiantian.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.capture.FilterFragment;

public class ImageFilterActivity extends AbsBaseFragmentActivity
{

	private static final String TAG_FRAGMENT = "ImageFilterFragment";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_event_detail);
		// On recreation the FragmentManager restores the fragment itself, so adding another here
		// would stack a duplicate on top.
		if (savedInstanceState != null) return;
		
		Fragment imageFilterFragment = new FilterFragment();
		imageFilterFragment.setArguments(getIntent().getExtras());

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(android.R.id.tabcontent, imageFilterFragment,
				ImageFilterActivity.TAG_FRAGMENT);
		transaction.commit();
	}

}
