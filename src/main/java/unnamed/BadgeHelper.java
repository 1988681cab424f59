package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon: kept in the preferences and announced to launchers that
 * take the badge broadcast.
 */
public class BadgeHelper {

	private static final String KEY_BADGE_NUM = "badge_num";

	public static int getBadgeNum() {
		return SharedPrefsHelper.getInstance().getInt(KEY_BADGE_NUM, 0);
	}

	public static void saveBadgeNum(int num) {
		SharedPrefsHelper.getInstance().putInt(KEY_BADGE_NUM, num);
	}

	public static void setBadgeNum(int num, Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", num);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		if (launch != null && launch.getComponent() != null) {
			intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		}
		context.sendBroadcast(intent);
	}
}
