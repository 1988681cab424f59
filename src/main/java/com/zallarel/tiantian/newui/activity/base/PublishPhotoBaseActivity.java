package com.zallarel.tiantian.newui.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import unnamed.ToastUtils;

/**
 * Base of the publish-flow screens (select, crop, filter, location). When the photo has been
 * published ("publish_image_success") each of them is closed through a(). Also checks one runtime
 * permission with request code 0.
 */
public class PublishPhotoBaseActivity extends BaseActivity {
	/** Cleared by a subclass after a denial, so that it is not asked again. */
	protected boolean needPermissionCheck = true;

	private BroadcastReceiver publishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			a();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(this).registerReceiver(publishReceiver,
				new IntentFilter("publish_image_success"));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(publishReceiver);
		super.onDestroy();
	}

	/** Called when the publish flow has ended. */
	protected void a() {
		finish();
	}

	protected boolean checkPermissions(String permission) {
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		if (needPermissionCheck) {
			ActivityCompat.requestPermissions(this, new String[] { permission }, 0);
		} else {
			onPermissionDenied();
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

	protected void onPermissionDenied() {
		ToastUtils.showMessage(this, "没有权限，请在设置中打开");
	}
}
