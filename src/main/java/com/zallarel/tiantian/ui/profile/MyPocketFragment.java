/*
 * Shows a pocket screen with a fixed title, a back button that finishes the host activity, and the
 * balance from the "money" argument. The view is inflated in onCreateView and not refreshed
 * afterwards.
 */
package com.zallarel.tiantian.ui.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.Me;

import roboguice.fragment.RoboFragment;

public class MyPocketFragment extends RoboFragment implements View.OnClickListener {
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
		Log.d("news", "onCreate");
		mMemberId = getArguments().getString("member_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout carries its own action bar views, which are
		// looked up below.
		View fragmentView = inflater.inflate(R.layout.pocket_fragment, null);

		TextView textTitle = (TextView) fragmentView
				.findViewById(R.id.action_bar_textview_title);
		fragmentView.findViewById(R.id.action_bar_button_back)
				.setOnClickListener(this);

		textTitle.setText(R.string.pocket_title);
		TextView money = (TextView) fragmentView.findViewById(R.id.money);
		// Prefixes the yuan sign to the argument string exactly as given, with no number
		// formatting.
		money.setText("¥ " + getArguments().getString("money"));
		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("news", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}

}
