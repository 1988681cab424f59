// Stand-in for Umeng feedback: the user's details and the default conversation, kept for the process.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
	private static UserInfo userInfo = new UserInfo();
	private static final Conversation conversation = new Conversation();

	public FeedbackAgent(Context context) {
	}

	public UserInfo getUserInfo() { return userInfo; }
	public void setUserInfo(UserInfo info) { userInfo = info; }
	public boolean updateUserInfo() { return true; }
	public Conversation getDefaultConversation() { return conversation; }
}
