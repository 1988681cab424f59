/*
 * Serializable record of a forward: a long timestamp value, a total user count and a list of
 * ForwardInfoUser entries, all accessed through plain getters and setters.
 */
package com.zallarel.tiantian.http.beans.homepage;

import java.io.Serializable;
import java.util.ArrayList;

public class ForwardInfo implements Serializable {
	private long forward_at;
	/**
	 * Stored independently of users, so total_user_count can be, for example, 10 while users holds
	 * only 3 entries.
	 */
	private int total_user_count;
	/**
	 * Starts as an empty list. The getter returns this same list, not a copy.
	 */
	private ArrayList<ForwardInfoUser> users = new ArrayList<ForwardInfoUser>();

	public long getForward_at() {
		return forward_at;
	}

	public void setForward_at(long forward_at) {
		this.forward_at = forward_at;
	}

	public int getTotal_user_count() {
		return total_user_count;
	}

	public void setTotal_user_count(int total_user_count) {
		this.total_user_count = total_user_count;
	}

	public ArrayList<ForwardInfoUser> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<ForwardInfoUser> users) {
		this.users = users;
	}

}
