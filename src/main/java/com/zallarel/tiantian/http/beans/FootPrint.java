/*
 * Carries one footprint entry: a share's id and image, the MarkPlace it sits under, a date split
 * into year, month and day ints, a type code and two share counts. It is a plain Serializable
 * holder, and each setter stores its argument unchanged.
 */
package com.zallarel.tiantian.http.beans;

/**
 * 足迹
 */
public class FootPrint implements java.io.Serializable {

	private String share_id;
	private String share_image;
	private MarkPlace markplace;
	/**
	 * The date is three separate ints, not a timestamp, and nothing checks their ranges, so a
	 * month of 0 or 13 is stored as given.
	 */
	private int year;
	private int month;
	private int day;
	private int type;
	/**
	 * The two counts are independent ints; nothing here keeps them in any relation to each other.
	 */
	private int all_mp_share_count;
	private int self_mp_share_count;

	public String getShare_id() {
		return share_id;
	}

	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}

	public String getShare_image() {
		return share_image;
	}

	public void setShare_image(String share_image) {
		this.share_image = share_image;
	}

	public MarkPlace getMarkplace() {
		return markplace;
	}

	public void setMarkplace(MarkPlace markplace) {
		this.markplace = markplace;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAll_mp_share_count() {
		return all_mp_share_count;
	}

	public void setAll_mp_share_count(int all_mp_share_count) {
		this.all_mp_share_count = all_mp_share_count;
	}

	public int getSelf_mp_share_count() {
		return self_mp_share_count;
	}

	public void setSelf_mp_share_count(int self_mp_share_count) {
		this.self_mp_share_count = self_mp_share_count;
	}
}
