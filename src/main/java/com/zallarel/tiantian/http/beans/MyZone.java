/*
 * Holds a count next to a list of MarkPlace, with plain accessors.
 */
package com.zallarel.tiantian.http.beans;

import java.util.List;

public class MyZone {

	/**
	 * Set on its own, so it need not match mark_place's size.
	 */
	private int count;
	private List<MarkPlace> mark_place;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<MarkPlace> getMark_place() {
		return mark_place;
	}

	public void setMark_place(List<MarkPlace> mark_place) {
		this.mark_place = mark_place;
	}
}
