/*
 * Shows a charm screen: a CharmView built in code is set as the whole content and given the int
 * passed in the Intent under "charm_value".
 */
package com.zallarel.tiantian.newui.activity.userinformation;

import android.os.Bundle;

import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.userinformation.CharmView;

public class UserCharmActivity extends BaseActivity{
	private CharmView charmView;
	private int charmValue;
	public static final String EXTRA_CHARM_VALUE = "charm_value";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		charmView = new CharmView(mContext);
		setContentView(charmView);
		loadCharmValue();
	}

	private void loadCharmValue() {
		// When the extra is missing, the default 0 is shown.
		charmValue = getIntent().getIntExtra(EXTRA_CHARM_VALUE,0);
		charmView.setCharmValue(charmValue);
	}


}
