/*
 * Runs a closure in one ActiveAndroid transaction: it commits only if the closure returns
 * normally, and a thrown exception ends the transaction and is swallowed.
 */
package com.zallarel.tiantian.utils;

import com.activeandroid.ActiveAndroid;
import com.zallarel.tiantian.closure.Closure;

public class DBUtils {

	public static void doInTransaction(Closure<Void, Void> closure) {

		ActiveAndroid.beginTransaction();
		try {
			closure.doBusiness(null);
			ActiveAndroid.setTransactionSuccessful();
			ActiveAndroid.endTransaction();
		} catch (Exception e) {
			ActiveAndroid.endTransaction();
		}
	}
}
