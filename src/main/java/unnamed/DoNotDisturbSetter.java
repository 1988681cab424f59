/*
 * Reads the stored push_type preference, defaulting to 3, and passes the matching quiet window
 * (start hour, start minute, end hour, end minute) to the push SDK's no-disturb mode, then logs
 * which mode was applied.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;

public class DoNotDisturbSetter {
	
	public static void applyDoNotDisturb(Context context){
		// push_type: 0 = off, 1 = whole day, 2 = working time, 3 = night time
		int push_type = SharedPrefsHelper.getInstance().getInt("push_type", 3);
		switch(push_type){
		case 1:
			PushManager.setNoDisturbMode(context, 0, 0, 23, 59);
			Log.d("pushlog", "Do not disturb setting is setted to whole day");
			break;
		case 2:
			PushManager.setNoDisturbMode(context, 9, 0, 18, 0);
			Log.d("pushlog", "Do not disturb setting is setted to working time");
			break;
		case 3:
			// The window runs from 22:00 to 08:00, so it crosses midnight.
			PushManager.setNoDisturbMode(context, 22, 0, 8, 0);
			Log.d("pushlog", "Do not disturb setting is setted to night time");
			break;
		case 0:
			PushManager.setNoDisturbMode(context, 0, 0, 0, 0);
			Log.d("pushlog", "Do not disturb setting is disabled");
			break;
		// Any other stored value leaves the current setting unchanged.
		default:
			break;
		}
	}

}
