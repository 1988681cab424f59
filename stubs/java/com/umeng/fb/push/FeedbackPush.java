// Stand-in for Umeng feedback push: there is no feedback server, so nothing is pushed.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {
	private static final FeedbackPush instance = new FeedbackPush();

	public static FeedbackPush getInstance(Context context) { return instance; }

	public void init(boolean showNotification) { }
}
