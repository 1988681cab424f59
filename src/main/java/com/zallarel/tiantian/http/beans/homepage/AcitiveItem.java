/*
 * Holds one feed entry: its id, an int type code, the member as a UserInfo, a list of
 * FeedShareItem and a long created_at value. Each field is read and written through a plain getter
 * and setter. It is not Serializable.
 */
package com.zallarel.tiantian.http.beans.homepage;

import unnamed.FeedShareItem;
import com.zallarel.tiantian.http.beans.UserInfo;

import java.util.ArrayList;

public class AcitiveItem {
	private String feed_id;
	private int feed_type;
	private UserInfo member;
	/**
	 * Unlike ForwardInfo.users, this list starts as null, so a caller must check getItems() for
	 * null before iterating it.
	 */
	private ArrayList<FeedShareItem> items;
	private long created_at;
	
	
	/**
	 * created_at is a raw long; no conversion or ordering is applied here.
	 */
	public long getCreated_at() {
		return created_at;
	}
	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}
	public String getFeed_id() {
		return feed_id;
	}
	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}
	public int getFeed_type() {
		return feed_type;
	}
	public void setFeed_type(int feed_type) {
		this.feed_type = feed_type;
	}
	public UserInfo getMember() {
		return member;
	}
	public void setMember(UserInfo member) {
		this.member = member;
	}
	public ArrayList<FeedShareItem> getItems() {
		return items;
	}
	public void setItems(ArrayList<FeedShareItem> items) {
		this.items = items;
	}
	
}
