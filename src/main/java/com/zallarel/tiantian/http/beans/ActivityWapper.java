/*
 * Holds one page of activities: the ActivityInfo list and a separate count, which nothing here
 * ties to the list's size.
 */
package com.zallarel.tiantian.http.beans;

import java.util.List;

/**
 * 活动分页
 */
public class ActivityWapper implements java.io.Serializable {

	private int count;
	private List<ActivityInfo> list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ActivityInfo> getList() {
		return list;
	}

	public void setList(List<ActivityInfo> list) {
		this.list = list;
	}
}
