/*
 * Shows a title and a description passed in through the "title" and "desc" arguments. The back
 * button hands control to the activity's onBackPressed.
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

import roboguice.fragment.RoboFragment;

public class ExchangeRuleFragment extends RoboFragment implements View.OnClickListener {

	@Inject Me mMe;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			// Goes through the activity's normal Back handling instead of finishing the activity,
			// so a back-stacked fragment returns to the previous screen.
			getActivity().onBackPressed();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("news", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The arguments bundle must be set before the view is created, because both texts are read
		// from it.
		View view = inflater.inflate(R.layout.exchange_fragment, null);

		((Button) view.findViewById(R.id.action_bar_button)).setVisibility(View.GONE);

		TextView title = (TextView) view.findViewById(R.id.action_bar_textview_title);
		view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		title.setText(getArguments().getString("title"));
		
		TextView descView = (TextView) view.findViewById(R.id.reputation_description);
		descView.setText(getArguments().getString("desc"));

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("news", "onViewCreated");

		super.onViewCreated(view, savedInstanceState);
	}
}
