/*
 * Shows the user agreement. Each constructor inflates the layout and puts the agreement string
 * resource into its single text view.
 */
package com.zallarel.tiantian.views.userinformation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;

public class UserProtocolView extends LinearLayout {
	private TextView protocolText;

	public UserProtocolView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public UserProtocolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public UserProtocolView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_user_protocol, this);

		protocolText = (TextView) findViewById(R.id.userprotocol);
		// The text is set once, at construction, and nothing in this class changes it later.
		protocolText.setText(getContext().getResources().getString(R.string.agreement));
	}
}
