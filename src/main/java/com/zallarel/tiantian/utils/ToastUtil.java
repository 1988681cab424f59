/*
 * Shows short or long toasts from a string or resource id; only the long string variant skips a
 * null context, the others pass it straight to Toast.makeText.
 */
package com.zallarel.tiantian.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	public static void showMessage(Context context, String strMsg) {
		Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showMessageLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showMessageLong(Context context, String strMsg) {
		if(context!=null)Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
	}

}
