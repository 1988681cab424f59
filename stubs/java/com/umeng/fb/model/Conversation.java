// Stand-in for Umeng feedback: a feedback conversation kept on the device. There is no feedback server:
// a sync marks the user's waiting replies as sent and brings no developer replies.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	private final List<Reply> replies = new ArrayList<Reply>();

	public List<Reply> getReplyList() { return replies; }

	public void addReply(Reply reply) { replies.add(reply); }

	public void addUserReply(String content) {
		String id = replies.isEmpty() ? "1" : replies.get(replies.size() - 1).reply_id;
		replies.add(new Reply(content, id, "user_reply", System.currentTimeMillis()));
	}

	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>();
		for (Reply r : replies) {
			if ("sending".equals(r.status)) {
				r.status = "sent";
				sent.add(r);
			}
		}
		listener.onSendUserReply(sent);
		listener.onReceiveDevReply(new ArrayList<Reply>());
	}
}
