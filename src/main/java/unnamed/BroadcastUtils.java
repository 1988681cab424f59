package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends in-app broadcasts through LocalBroadcastManager, where their receivers listen.
 */
public class BroadcastUtils {

	public static void sendBroadCast(Context context, String action) {
		sendBroadCast(context, action, null);
	}

	public static void sendBroadCast(Context context, String action, Bundle extras) {
		Intent intent = new Intent(action);
		if (extras != null) {
			intent.putExtras(extras);
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
