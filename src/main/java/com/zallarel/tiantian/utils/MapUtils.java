/*
 * Measures the straight-line distance between two latitude/longitude points with the AMap 2D SDK
 * and formats it as a short label in metres or kilometres.
 */
package com.zallarel.tiantian.utils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.text.DecimalFormat;

public class MapUtils {
	
	public static String getDistance(double stlatitude, double stlongitude,
			double endlatitude, double endlongitude) {
		LatLng startPoint = new LatLng(stlatitude, stlongitude);
		LatLng endPoint = new LatLng(endlatitude, endlongitude);
		float distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
		String str_distance = "";
		String unit = "";
		// The unit is picked before any scaling, so 999 stays in m and 1000 becomes km.
		if (distance < 1000) {
			unit = "m";
		} else {
			unit = "km";
		}
		if (distance == 0) {
			str_distance = "0" + unit;
		} else if (distance < 1000) {
			DecimalFormat decimalFormat = new DecimalFormat("#");
			str_distance = decimalFormat.format(distance) + unit;
		} else {
			distance = distance / 1000;
			// Below 100 km one decimal is kept, so 1234 m gives "1.2km"; at 100 km or more the
			// value is rounded to a whole number, so 150000 m gives "150km". DecimalFormat follows
			// the default locale.
			if (distance < 100) {
				DecimalFormat decimalFormat = new DecimalFormat(".0");
				str_distance = decimalFormat.format(distance) + unit;
			} else {
				DecimalFormat decimalFormat = new DecimalFormat("#");
				str_distance = decimalFormat.format(distance) + unit;
			}
		}
		return str_distance;
	}
	
}
