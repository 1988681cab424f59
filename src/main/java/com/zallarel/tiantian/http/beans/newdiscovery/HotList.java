/*
 * Groups the discovery page into four lists: activities, hot tags, hot users and links. Each list
 * is stored by reference and stays null until set, so callers should check before iterating.
 */
package com.zallarel.tiantian.http.beans.newdiscovery;

import java.util.List;
import com.zallarel.tiantian.http.beans.ActivityInfo;

/**
 * 发现页
 */
public class HotList implements java.io.Serializable {

	private List<ActivityInfo> activity;
	private List<HotTag> hot_tags;
	private List<HotUser> hot_users;
	/**
	 * Each LinksItem in turn carries an ActivityInfo as its value.
	 */
	private List<LinksItem> links;

	public List<ActivityInfo> getActivity() {
		return activity;
	}

	public void setActivity(List<ActivityInfo> activity) {
		this.activity = activity;
	}

	public List<HotTag> getHot_tags() {
		return hot_tags;
	}

	public void setHot_tags(List<HotTag> hot_tags) {
		this.hot_tags = hot_tags;
	}

	public List<HotUser> getHot_users() {
		return hot_users;
	}

	public void setHot_users(List<HotUser> hot_users) {
		this.hot_users = hot_users;
	}

	public List<LinksItem> getLinks() {
		return links;
	}

	public void setLinks(List<LinksItem> links) {
		this.links = links;
	}
}
