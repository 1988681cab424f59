// Stand-in for Umeng feedback: one reply of a feedback conversation.
package com.umeng.fb.model;

public class Reply {
	public String content;
	public String reply_id;
	public String type;
	public String status;
	public long created_at;

	public Reply(String content, String reply_id, String type, long created_at) {
		this.content = content;
		this.reply_id = reply_id;
		this.type = type;
		this.created_at = created_at;
		this.status = "dev_reply".equals(type) ? "received" : "sending";
	}

	@Override
	public String toString() {
		return type + ":" + content;
	}
}
