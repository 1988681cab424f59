/*
 * Plain latitude/longitude pair with two text forms. toString writes "{lat,long}" and fromString
 * reads that form back. toShareString writes the longitude first.
 */
package com.zallarel.tiantian.model.location;

public class Point {
	public double latitude;
	public double longitude;

	public Point() {
	}

	public Point(double lat, double longi) {
		this.latitude = lat;
		this.longitude = longi;
	}

	public Point(Point aPoint) {
		this.latitude = aPoint.latitude;
		this.longitude = aPoint.longitude;
	}

	/**
	 * Strips all whitespace and then needs two unsigned decimals in braces, otherwise returns
	 * null. Example: "{ 31.2, 121.5 }" gives latitude 31.2 and longitude 121.5, while a negative
	 * coordinate does not match and gives null.
	 */
	public static Point fromString(String outputFromToString) {
		String format = "\\{\\d+(\\.\\d+)?,\\d+(\\.\\d+)?\\}";
		String input = outputFromToString.replaceAll("\\s", "");

		if (!input.matches(format)) {
			return null;
		} else {
			input = input.replaceAll("[\\{\\}]", "");
			String[] numbers = input.split(",");
			Point parsePoint = new Point();
			parsePoint.latitude = Double.parseDouble(numbers[0]);
			parsePoint.longitude = Double.parseDouble(numbers[1]);
			return parsePoint;
		}
	}

	// NOTE: fromString can not parse this string back to a point
	public String toShareString() {
		return this.longitude + "," + this.latitude;
	}

	@Override
	public String toString() {
		StringBuilder rs = new StringBuilder();
		rs.append("{");
		rs.append(this.latitude);
		rs.append(",");
		rs.append(this.longitude);
		rs.append("}");

		return rs.toString();
	}
}
