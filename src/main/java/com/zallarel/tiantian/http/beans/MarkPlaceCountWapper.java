/*
 * Holds a count next to a list of SignLocation, with plain accessors.
 */
package com.zallarel.tiantian.http.beans;

import java.util.List;

public class MarkPlaceCountWapper {
	/**
	 * Stored apart from mark_place, so it need not equal that list's size.
	 */
	private int count;
	private List<SignLocation> mark_place;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<SignLocation> getMark_place() {
		return mark_place;
	}

	public void setMark_place(List<SignLocation> mark_place) {
		this.mark_place = mark_place;
	}
}
