// Stand-in for Umeng push: handles an arriving message; a notification is built as the platform builds one.
// handleMessage is the SDK's dispatch: a custom message goes to dealWithCustomMessage, any other is shown
// as the notification getNotification builds.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	public void handleMessage(Context context, UMessage msg) {
		if ("custom".equals(msg.display_type)) {
			dealWithCustomMessage(context, msg);
		} else {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(msg.hashCode(),
					getNotification(context, msg));
		}
	}

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	public Notification getNotification(Context context, UMessage msg) {
		return new Notification.Builder(context, "umeng").setContentTitle(msg.title).setContentText(msg.text)
				.setSmallIcon(context.getApplicationInfo().icon).build();
	}
}
