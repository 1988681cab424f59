/*
 * Holds three lists of MarkPlace, one each for city, nearby and country, with plain accessors and
 * a toString. Each list is independent and may be null until its setter is called.
 */
package com.zallarel.tiantian.http.beans;

import java.util.List;

public class MarkPlaceWapper {
	private List<MarkPlace> city_hot_marks;
	private List<MarkPlace> nearby_hot_marks;
	private List<MarkPlace> country_hot_marks;
	public List<MarkPlace> getCity_hot_marks() {
		return city_hot_marks;
	}
	public void setCity_hot_marks(List<MarkPlace> city_hot_marks) {
		this.city_hot_marks = city_hot_marks;
	}
	public List<MarkPlace> getNearby_hot_marks() {
		return nearby_hot_marks;
	}
	public void setNearby_hot_marks(List<MarkPlace> nearby_hot_marks) {
		this.nearby_hot_marks = nearby_hot_marks;
	}
	public List<MarkPlace> getCountry_hot_marks() {
		return country_hot_marks;
	}
	public void setCountry_hot_marks(List<MarkPlace> country_hot_marks) {
		this.country_hot_marks = country_hot_marks;
	}

	/**
	 * Prints all three lists through their own toString, so the output grows with the number of
	 * entries.
	 */
	public String toString() {
		return "MarkPlaceWapper [city_hot_marks=" + city_hot_marks
				+ ", nearby_hot_marks=" + nearby_hot_marks
				+ ", country_hot_marks=" + country_hot_marks + "]";
	}
}
