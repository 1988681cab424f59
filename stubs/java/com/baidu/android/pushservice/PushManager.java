// Stand-in for Baidu push: its settings. There is no push server; the quiet hours are kept in shared
// preferences.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static void setNoDisturbMode(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE).edit()
				.putString("no_disturb", startHour + ":" + startMinute + "-" + endHour + ":" + endMinute).apply();
	}
}
