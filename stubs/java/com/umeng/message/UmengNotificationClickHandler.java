// Stand-in for Umeng push: handles a click on a push notification; handleMessage is the SDK's dispatch of
// the click, by the message's after_open.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void handleMessage(Context context, UMessage msg) {
		if ("go_custom".equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		}
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
