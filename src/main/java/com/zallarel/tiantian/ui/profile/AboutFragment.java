/*
 * Shows an about screen with the app's version name and two hidden tap actions, and opens the
 * terms screen from the action bar. The fragment itself handles clicks on the back and terms
 * buttons, while the logo and the version text get their own listeners. mClickCount and mShowCount
 * last only as long as this fragment instance.
 */
package com.zallarel.tiantian.ui.profile;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallarel.tiantian.R;

import roboguice.fragment.RoboFragment;

public class AboutFragment extends RoboFragment implements View.OnClickListener {
	public static final String TAG = "AboutFragment";
	
	/**
	 * Logo tap counter; its parity picks which image the logo shows.
	 */
	private int mClickCount;
	/**
	 * Version-text tap counter; it runs from 0 to 10 and resets after the full version is shown.
	 */
	private int mShowCount;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().onBackPressed();
			break;
		// Swaps the tab content container for the terms fragment and records it on the back stack,
		// so Back returns to this screen.
		case R.id.action_bar_button:
			TeamsOfServiceFragment fragment = new TeamsOfServiceFragment();
            // replace does a complete refresh of the fragment in container specified.

			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.tabcontent, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_about, null);
		
		root.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		
		TextView titleView = (TextView) root.findViewById(R.id.action_bar_textview_title);
		titleView.setText(R.string.settings_about);

		TextView termsBtn = (TextView) root.findViewById(R.id.action_bar_button);
		termsBtn.setText(R.string.terms_of_service);
		termsBtn.setOnClickListener(this);

		final TextView tv = (TextView) root.findViewById(R.id.version);
		root.findViewById(R.id.iv_about_logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickCount ++;
				// Odd counts show appidx and even ones the other drawable; the first tap makes the
				// count 1, so it shows appidx.
				if (mClickCount % 2 == 0) {
					((ImageView) v).setImageResource(R.drawable.do_what_you_want);
				} else {
					((ImageView) v).setImageResource(R.drawable.appidx);
				}
				
			}
		});
		
		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

			// The shown text is the version label, a space, then versionName.
			String versionName = getResources().getString(R.string.version) 
					+ " " + info.versionName;

			Log.d(TAG, "set version:" + versionName);
			tv.setText(versionName);

			// Attached only when the package lookup succeeds; on failure the version text stays as
			// inflated and is not clickable.
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFullVersionToast();
				}
			});

		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "get name error");
		}

		return root;
	}

	private void showFullVersionToast() {
		// Taps 1 to 10 only count up; the 11th, with the counter at 10, shows a toast that adds a
		// dot and versionCode, then sets the counter back to 0, so every 11th tap shows it.
		if (mShowCount < 10) {
			mShowCount ++;
		} else {
			try {
				PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
				String versionName = getResources().getString(R.string.version) 
						+ " " + info.versionName + "." + info.versionCode;
				Toast.makeText(getActivity(), versionName, Toast.LENGTH_LONG).show();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			mShowCount = 0;
		}
	}
}
