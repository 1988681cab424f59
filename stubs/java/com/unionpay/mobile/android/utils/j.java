// Stand-in for a part of the UnionPay SDK: its log.
package com.unionpay.mobile.android.utils;

import android.util.Log;

public class j {
	public static void c(String tag, String message) {
		Log.d(tag, message);
	}
}
