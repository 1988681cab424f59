/*
 * Calls the application's addActivity in onCreate and removeActivity in onDestroy, so each created
 * instance is paired with one removal. The progress dialog is created on first use and reused
 * afterwards.
 */
package com.zallarel.tiantian.ui.base;

import android.app.Activity;
import android.os.Bundle;

import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;
import com.zallarel.tiantian.utils.LoggerUtil;

import roboguice.activity.RoboActivity;

/**
 * Base activity that registers with TTApplication's activity tracking and shows one progress
 * dialog at a time.
 */
public abstract class AbsBaseActivity extends RoboActivity {
	/**
	 * This is static and taken from AbsBaseActivity itself, so every subclass logs under this same
	 * name.
	 */
	protected static final String TAG = AbsBaseActivity.class.getSimpleName();
	protected Activity mContext;
	private IgProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUtil.i(TAG, "onCreate");
		mContext = this;
		((TTApplication) this.getApplicationContext()).addActivity();
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		((TTApplication) this.getApplicationContext()).removeActivity();
		super.onDestroy();
	}

	public void showProgreessDialog(String hint) {
		if (mProgressDialog == null) {
			mProgressDialog = new IgProgressDialog(this);
		}
		mProgressDialog.setMessage(hint);
		// Calling again while the dialog shows only swaps the message, so the dialog is never
		// shown twice.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
