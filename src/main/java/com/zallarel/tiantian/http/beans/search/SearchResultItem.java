/*
 * Holds one search result page: lists of members, activities, mark places and tags, plus a flag
 * for whether another page exists.
 */
package com.zallarel.tiantian.http.beans.search;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.http.beans.MarkPlaceForSearch;
import com.zallarel.tiantian.http.beans.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchResultItem {
	/**
	 * Each list starts as an empty ArrayList, so its getter returns a non-null list until a setter
	 * replaces it, possibly with null.
	 */
	private List<UserInfo> members = new ArrayList<UserInfo>();
	/**
	 * False until set.
	 */
	private boolean next_page;
	private List<ActivityInfo> activities = new ArrayList<ActivityInfo>();
	private List<MarkPlaceForSearch> markplaces = new ArrayList<MarkPlaceForSearch>();
	/**
	 * Tags is used by its simple name without an import, so it lives in this same package.
	 */
	private List<Tags> tags = new ArrayList<Tags>();

	public List<UserInfo> getMembers() {
		return members;
	}

	public List<Tags> getTags() {
		return tags;
	}

	public void setTags(List<Tags> tags) {
		this.tags = tags;
	}

	public void setMembers(List<UserInfo> members) {
		this.members = members;
	}

	public boolean isNext_page() {
		return next_page;
	}

	public void setNext_page(boolean next_page) {
		this.next_page = next_page;
	}

	public List<ActivityInfo> getActivities() {
		return activities;
	}

	public void setActivities(List<ActivityInfo> activities) {
		this.activities = activities;
	}

	public List<MarkPlaceForSearch> getMarkplaces() {
		return markplaces;
	}

	public void setMarkplaces(List<MarkPlaceForSearch> markplaces) {
		this.markplaces = markplaces;
	}
}
