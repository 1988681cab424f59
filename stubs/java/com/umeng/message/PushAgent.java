// Stand-in for Umeng push. There is no push server: registering gives a device token made from the app key
// and the package, enable/disable keep a flag, and no message ever arrives on its own: what arrives is handed
// to the registered handlers (getMessageHandler().handleMessage, getNotificationClickHandler().handleMessage).
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler notificationClickHandler;
	private int displayNotificationNumber;
	private boolean enabled = true;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void register(final IUmengRegisterCallback callback) {
		final String token = UUID.nameUUIDFromBytes((UMConfigure.getAppKey() + ":" + context.getPackageName())
				.getBytes()).toString().replace("-", "");
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token);
			}
		});
	}

	public void enable(IUmengCallback callback) {
		enabled = true;
		callback.onSuccess();
	}

	public void disable(IUmengCallback callback) {
		enabled = false;
		callback.onSuccess();
	}

	public boolean isEnabled() { return enabled; }
	public void setMessageHandler(UmengMessageHandler handler) { messageHandler = handler; }
	public UmengMessageHandler getMessageHandler() { return messageHandler; }
	public UmengNotificationClickHandler getNotificationClickHandler() { return notificationClickHandler; }
	public void setNotificationClickHandler(UmengNotificationClickHandler handler) { notificationClickHandler = handler; }
	public void setDisplayNotificationNumber(int number) { displayNotificationNumber = number; }
}
