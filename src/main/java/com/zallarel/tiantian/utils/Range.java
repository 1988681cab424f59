/*
 * Holds an inclusive span of long values and converts it to and from text of the form {from,to}.
 */
package com.zallarel.tiantian.utils;

import android.annotation.SuppressLint;

public class Range {
	public long from;
	public long to;

	public Range() {

	}

	public Range(long from, long to) {
		this.from = from;
		this.to = to;

	}

	/**
	 * Strips all whitespace first, so "{ 3, 10 }" gives from 3 and to 10; other shapes, negatives
	 * included, return null.
	 */
	public static Range toRange(String str) {
		str = str.replaceAll("\\s", "");

		Range range;

		if (str.matches("\\{\\d+,\\d+\\}")) {
			String[] values = str.replaceAll("[\\{\\}]", "").split(",");
			range = new Range();
			range.from = Long.parseLong(values[0]);
			range.to = Long.parseLong(values[1]);
		} else {
			range = null;
		}

		return range;
	}

	/**
	 * Inclusive at both ends; when from exceeds to, no value is in range.
	 */
	public boolean isInRange(long value) {
		return (from <= value && value <= to);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String toString() {
		return String.format("{%d,%d}", from, to);
	}

}
