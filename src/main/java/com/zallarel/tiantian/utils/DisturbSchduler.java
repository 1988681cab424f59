/*
 * Reads the saved "push_type" preference, defaulting to 3, and sets the push service's quiet
 * window to match, given as start hour and minute, then end hour and minute.
 */
package com.zallarel.tiantian.utils;

import unnamed.SharedPrefsHelper;
import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;

public class DisturbSchduler {
	
	public static void applyDoNotDisturb(Context context){
		int timeSpan;
		// 0: disabled, 1: whole day, 2: working time, 3: night time
		timeSpan = SharedPrefsHelper.getInstance().getInt("push_type", 3);
		
		// Any other stored value matches no case, so the current setting is left as it is.
		switch(timeSpan){
		case 1:
			PushManager.setNoDisturbMode(context, 0, 0, 23, 59);
			Log.d("tiantian", "Do not disturb setting is setted to whole day");
			break;
		case 2:
			PushManager.setNoDisturbMode(context, 9, 0, 18, 0);
			Log.d("tiantian", "Do not disturb setting is setted to working time");
			break;
		case 3:
			// This window runs from 22:00 to 08:00, so it wraps past midnight.
			PushManager.setNoDisturbMode(context, 22, 0, 8, 0);
			Log.d("tiantian", "Do not disturb setting is setted to night time");
			break;
		case 0:
			// Start and end are both 00:00 here.
			PushManager.setNoDisturbMode(context, 0, 0, 0, 0);
			Log.d("tiantian", "Do not disturb setting is disabled");
			break;
		}
	}
}
