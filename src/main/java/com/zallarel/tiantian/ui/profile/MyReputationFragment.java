/*
 * Shows the reputation value passed in the "reputation" argument under a fixed title, with a back
 * button that finishes the host activity. A second action-bar button opens a rule page whose title
 * comes from resources and whose body is the "reputation_description" argument. Everything is read
 * from the arguments when the view is created.
 */
package com.zallarel.tiantian.ui.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.ui.utils.TTUtils;

import roboguice.fragment.RoboFragment;

public class MyReputationFragment extends RoboFragment implements	View.OnClickListener {
	@Inject
	Me mMe;


	private String mMemberId = "";
	private long mLastTime;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().finish();
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("news","onCreate");
		mMemberId = getArguments().getString("member_id");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the title, value and both buttons are found inside this
		// layout.
		View view = inflater.inflate(R.layout.reputation_fragment, null);
		
		TextView textTitle = (TextView)view.findViewById(R.id.action_bar_textview_title);
		view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		
		textTitle.setText(R.string.reputation_value);
		TextView reputation = (TextView)view.findViewById(R.id.reputation);
		reputation.setText(getArguments().getString("reputation"));
		Button actionButton = (Button)view.findViewById(R.id.action_bar_button);
		// The arguments are read again at click time, so the rule page shows whatever description
		// the fragment's arguments hold at that moment.
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TTUtils.startExchangeRuleFragment(getActivity(),
						getResources().getString(R.string.reputation_rule),
						getArguments().getString("reputation_description"));

			}

		});
		
		return view;
	}

	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("news","onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}
}
