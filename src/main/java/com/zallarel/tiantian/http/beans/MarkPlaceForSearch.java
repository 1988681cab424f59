/*
 * Describes a place found by search; unlike MarkPlace, it wraps its position in the nested
 * Coordinate object instead of a bare list.
 */
package com.zallarel.tiantian.http.beans;

import java.util.List;

/**
 * 搜索到的据点
 */
public class MarkPlaceForSearch implements java.io.Serializable {

	private String id;
	private String name;
	private String address;
	private String image_url;
	/**
	 * coordinate stays null until set, so chained calls through getCoordinate().getCoordinates()
	 * need a null check first.
	 */
	private Coordinate coordinate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = coordinate;
	}

	/**
	 * 坐标 {"coordinates": [lon, lat]}
	 */
	public static class Coordinate implements java.io.Serializable {
		/**
		 * The list's size is not checked, so readers should test it before reading index 1; a
		 * one-element list would throw there.
		 */
		private List<Double> coordinates;

		public List<Double> getCoordinates() {
			return coordinates;
		}

		public void setCoordinates(List<Double> coordinates) {
			this.coordinates = coordinates;
		}
	}
}
