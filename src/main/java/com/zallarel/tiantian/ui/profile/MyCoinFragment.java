/*
 * Shows the coin value passed in the "coin" argument. The back button finishes the activity, and
 * the action-bar button opens the exchange rule screen with the coin_rule title and the
 * "coin_description" argument.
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

public class MyCoinFragment extends RoboFragment implements View.OnClickListener {
	@Inject
	Me mMe;
	private String mMemberId = "";
	private long mLastTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("news", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the framework attaches the returned view.
		View view = inflater.inflate(R.layout.coin_fragment, null);
		TextView title = (TextView) view
				.findViewById(R.id.action_bar_textview_title);
		view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);

		title.setText(R.string.coin_value);
		TextView coin = (TextView) view.findViewById(R.id.coin);
		// Requires arguments to be set; the value is shown as given, without formatting.
		coin.setText(getArguments().getString("coin"));
		Button button = (Button) view.findViewById(R.id.action_bar_button);
		
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Arguments are read at click time, not copied when the view is built.
				TTUtils.startExchangeRuleFragment(
						getActivity(),
						getResources().getString(R.string.coin_rule),
						getArguments().getString("coin_description"));
			}
		});
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("news", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().finish();
			break;

		default:
			break;
		}
	}

}
