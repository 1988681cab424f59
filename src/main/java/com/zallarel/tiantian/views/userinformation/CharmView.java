/*
 * Shows a charm screen: it titles the action bar, sets its text size, and displays whatever
 * integer is later passed to setCharmValue.
 */
package com.zallarel.tiantian.views.userinformation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.views.CommonActionBar;

public class CharmView extends LinearLayout {
	private CommonActionBar actionBar;
	private TextView charmText;

	public CharmView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public CharmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CharmView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.view_charm_view, this);
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("魅力");
		actionBar
				.setCommonActionBarTextSizeLM();
		charmText = (TextView) findViewById(R.id.charmvalue);
	}

	public void setCharmValue(int charmValue) {
		// The null check lets this be called without effect if the charm text view is missing. The
		// int is turned into text by concatenation, for example 42 becomes "42".
		if (charmText != null)
			charmText.setText(charmValue + "");
	}
}
