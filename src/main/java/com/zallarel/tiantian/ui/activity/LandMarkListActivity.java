/*
 * Displays the landmark list fragment and passes it every extra from the launching intent.
 */
package com.zallarel.tiantian.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.capture.LandMarkListFragment;

public class LandMarkListActivity extends AbsBaseFragmentActivity {

	private static final String TAG_FRAGMENT = "ImageFilterFragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);

		LandMarkListFragment landMarkListFragment = new LandMarkListFragment();
		landMarkListFragment.setArguments(getIntent().getExtras());

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		// Runs on each creation; replace swaps out any fragment already in the container,
		// including one restored after recreation.
		transaction.replace(android.R.id.tabcontent, landMarkListFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}
}
