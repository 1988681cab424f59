/*
 * Subclass fragments share one progress dialog. It is built against the host activity on first use
 * and reused for every later message. onDestroy closes it if it is still showing.
 */
package com.zallarel.tiantian.newui.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the fragments: mContext (the hosting activity, from onAttach), TAG and a progress
 * dialog.
 */
public class BaseFragMent extends Fragment {
	/**
	 * getClass() returns the runtime subclass, so each fragment type logs under its own name.
	 */
	protected final String TAG = getClass().getSimpleName();
	protected Context mContext;
	private ProgressDialog mProgressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}

	public void showProgreessDialog(String message) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
