package com.zallarel.tiantian.newui.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.zallarel.tiantian.TTApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that host fragments: mContext, TAG, a progress dialog, runtime permission
 * checks (request code 0), and the screen kept in TTApplication's activity list until destroyed.
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected final String TAG = getClass().getSimpleName();
	protected Activity mContext;
	/** Cleared by a subclass after the user answered the request, so that it is not asked again. */
	protected boolean isNeedCheck = true;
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

	/**
	 * Returns true when every permission is granted; otherwise asks for the missing ones with
	 * request code 0 (while isNeedCheck) and returns false.
	 */
	protected boolean checkPermissions(String... permissions) {
		List<String> needRequest = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				needRequest.add(permission);
			}
		}
		if (needRequest.isEmpty()) {
			return true;
		}
		if (isNeedCheck) {
			ActivityCompat.requestPermissions(this, needRequest.toArray(new String[needRequest.size()]), 0);
		}
		return false;
	}

	protected boolean verifyPermissions(int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	protected void showMissingPermissionDialog() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("当前应用缺少必要权限，请点击\"设置\"-\"权限\"打开所需权限。")
				.setNegativeButton("取消", null)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.parse("package:" + getPackageName()));
						startActivity(intent);
					}
				}).setCancelable(false).show();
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
