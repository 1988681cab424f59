/*
 * Holds a longitude and latitude pair read from a JSONObject, and returns null when that object is
 * null.
 */
package unnamed;

import org.json.JSONObject;

public class Coordinate {

	/** 经度坐标 */
	public Double longitude;
	/** 纬度坐标 */
	public Double latitude;

	/**
	 * 将JSONObject对象转换成Coordinate对象
	 * 
	 * @param jsonObject
	 *            ：需要转换的JSONObject对象
	 * @return 转换后的Coordinate对象
	 */
	public static Coordinate parse(JSONObject jsonObject) {
		Coordinate coordinate;
		if (jsonObject == null) {
			coordinate = null;
		} else {
			coordinate = new Coordinate();

			// optDouble returns NaN for a missing or non-numeric key, so the boxed fields then
			// hold NaN, not null.
			coordinate.longitude = jsonObject.optDouble("longitude");
			coordinate.latitude = jsonObject.optDouble("latitude");
		}
		return coordinate;
	}
}
