/*
 * Shows a feedback form with a content box and a QQ field, and submits both through
 * FeedbackService together with the device model, OS release and app version name. A reply with no
 * error shows a toast and leaves the screen; a failed reply shows a network error toast and keeps
 * the text. onResume forces the soft keyboard up and hides the tabs, and onPause hides the
 * keyboard and shows the tabs again, so the two calls stay paired.
 */
package com.zallarel.tiantian.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.service.FeedbackService;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.utils.ViewUtil;
import com.zallarel.tiantian.ui.widget.TTInputFilter;

import java.util.Map;

import roboguice.fragment.RoboFragment;

public class FeedbackFragment extends RoboFragment implements View.OnClickListener {
	@Inject
	FeedbackService mFeedbackService;
	private EditText mFeedbackView;
	/**
	 * Sent exactly as typed; an empty value is not rejected.
	 */
	private EditText mQQView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback, null);

		view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		((TextView) view.findViewById(R.id.action_bar_textview_title))
				.setText(R.string.settings_feedback);

		TextView commit = (TextView) view
				.findViewById(R.id.action_bar_button_next);
		commit.setText(R.string.commit);
		commit.setOnClickListener(this);

		mFeedbackView = (EditText) view.findViewById(R.id.feedback_content);
		mFeedbackView.requestFocus();
		// The content box gets a TTInputFilter built with a limit of 280.
		mFeedbackView.setFilters(new InputFilter[] { new TTInputFilter(280) });
		mQQView = (EditText) view.findViewById(R.id.feedback_qq);
		return view;
	}

	/**
	 * Returns true once the request is sent, not when it succeeds; onClick ignores the result. The
	 * passed activity is kept for the toasts, since getActivity() may be null when the reply
	 * arrives.
	 */
	private boolean doFeedback(final Activity act) {
		boolean ret = false;
		// Gives a string such as "model: X release: 11".
		String device = "model: " + Build.MODEL + " release: "
				+ Build.VERSION.RELEASE;
		String version = "";
		String content = mFeedbackView.getText().toString();
		String member_qq = mQQView.getText().toString();

		// If the package lookup fails, version is sent as an empty string.
		try {
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(),
					0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Whitespace-only input such as "   " trims to length 0 and is rejected; accepted content
		// is sent untrimmed.
		if (content != null && content.trim().length() != 0) {
			mFeedbackService.feedback(device, version, content, member_qq,
					new CompletionBlock<Map<String, Object>>() {
						@Override
						public void onCompleted(Map<String, Object> result,
								Exception exception) {
							if (exception == null) {
								TTUtils.showToast(act,
										R.string.commit_successed);
								// The fragment may already be detached when the reply arrives
								if (getActivity() != null) {
									getActivity().onBackPressed();
								}
							} else {
								TTUtils.showToast(act, R.string.network_err);
							}
						}
					});
			ret = true;
		} else {
			TTUtils.showToast(act, R.string.please_input_feedback_msg);
		}

		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().onBackPressed();
			break;
		case R.id.action_bar_button_next:
			doFeedback(getActivity());
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard up for the content box, which requested focus in onCreateView.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);

		TTUtils.hideTabs(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		ViewUtil.hideKeyboard(getActivity(), mFeedbackView);
		// Undoes the hideTabs call made in onResume.
		TTUtils.showTabs(getActivity());
	}
}
