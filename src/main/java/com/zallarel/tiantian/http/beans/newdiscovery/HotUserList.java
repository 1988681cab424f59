/*
 * Wraps only a list of HotUser items, the same element type that HotList holds under hot_users.
 */
package com.zallarel.tiantian.http.beans.newdiscovery;

import java.util.List;

/**
 * 热门用户列表
 */
public class HotUserList implements java.io.Serializable {

	private List<HotUser> hot_users;

	public List<HotUser> getHot_users() {
		return hot_users;
	}

	public void setHot_users(List<HotUser> hot_users) {
		this.hot_users = hot_users;
	}
}
