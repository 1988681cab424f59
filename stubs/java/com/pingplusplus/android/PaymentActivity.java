// Stand-in for the Ping++ payment SDK. There is no payment channel: the activity answers at once with
// pay_result "fail" (unpaid). Only a test's own call to setPaid(true) makes it answer "success".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
	private static volatile boolean paid;

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean hasCharge = getIntent().getStringExtra(EXTRA_CHARGE) != null;
		setResult(RESULT_OK, new Intent().putExtra("pay_result", !hasCharge ? "invalid" : paid ? "success" : "fail"));
		finish();
	}
}
