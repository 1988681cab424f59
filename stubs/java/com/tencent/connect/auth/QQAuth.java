// Stand-in for the Tencent QQ SDK: the app's QQ authorization handle.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final String appId;

	private QQAuth(String appId) {
		this.appId = appId;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public String getAppId() { return appId; }
}
