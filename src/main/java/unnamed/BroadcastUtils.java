package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends in-app broadcasts through LocalBroadcastManager, where their receivers listen; registers
 * receivers of the app's own global broadcasts so that they take those of the app alone.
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

	/**
	 * Registers a receiver that takes the app's own broadcasts alone: not exported from Android 13
	 * on, before that reached only by senders holding a permission granted to the app's signature.
	 */
	public static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}
}
