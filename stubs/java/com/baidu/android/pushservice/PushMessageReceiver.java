// Stand-in for Baidu push: the receiver of push events. There is no push server; the push service's
// broadcasts reach the callbacks as the SDK dispatches them: MESSAGE (extras message_string,
// custom_content) -> onMessage; RECEIVE with method "method_bind" (int error_msg, content
// {"request_id","response_params":{"appid","user_id","channel_id"}}) -> onBind; notification.CLICK
// (notification_title, notification_content, custom_content) -> onNotificationClicked.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	/**
	 * Only these three broadcasts are dispatched in this stub, so onUnbind, the tag callbacks and
	 * onNotificationArrived are never called, unlike the SDK, which calls them.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra("message_string"), intent.getStringExtra("custom_content"));
		} else if (ACTION_RECEIVE.equals(intent.getAction()) && "method_bind".equals(intent.getStringExtra("method"))) {
			try {
				JSONObject content = new JSONObject(intent.getStringExtra("content"));
				JSONObject params = content.getJSONObject("response_params");
				onBind(context, intent.getIntExtra("error_msg", 0), params.optString("appid", null),
						params.optString("user_id", null), params.optString("channel_id", null),
						content.optString("request_id", null));
			} catch (JSONException e) {
				onBind(context, intent.getIntExtra("error_msg", 0), null, null, null, null);
			}
		} else if (ACTION_CLICK.equals(intent.getAction())) {
			onNotificationClicked(context, intent.getStringExtra("notification_title"),
					intent.getStringExtra("notification_content"), intent.getStringExtra("custom_content"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
	}
}
