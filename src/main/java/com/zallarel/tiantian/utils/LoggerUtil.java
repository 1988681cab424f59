/*
 * Log wrappers: info and debug messages are written only when AppConfig.IS_DEBUG_MODE is set,
 * while errors are always written. String.valueOf turns a null message into "null".
 */
package com.zallarel.tiantian.utils;

import android.util.Log;

import com.zallarel.tiantian.config.AppConfig;

/**
 * 日志工具，只在调试模式下输出
 */
public class LoggerUtil {

	public static void i(String tag, String msg) {
		if (AppConfig.IS_DEBUG_MODE) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (AppConfig.IS_DEBUG_MODE) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
