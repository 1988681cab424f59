package com.zallarel.tiantian.newui.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.zallarel.tiantian.TTApplication;

/**
 * Base of the screens: keeps mContext and TAG, a progress dialog, and the screen in
 * TTApplication's activity list (so that logout and exit can close it) until it is destroyed.
 */
public class BaseActivity extends Activity {
	protected final String TAG = getClass().getSimpleName();
	protected Activity mContext;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		TTApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		TTApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void showProgreessDialog(String message) {
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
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
