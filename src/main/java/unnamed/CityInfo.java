/*
 * Holds a city's id, name and center_location string, and derives separate lat and lot strings
 * from center_location.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CityInfo {

	private String id;
	private String name;
	private String center_location;

	private String lat;
	private String lot;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCenter_location() {
		return center_location;
	}

	public void setCenter_location(String center_location) {
		this.center_location = center_location;
		// Setting center_location overwrites any lat or lot set earlier. A later setLat or setLot
		// call keeps its own value until the next setCenter_location.
		splitCenterLocation();
	}

	private void splitCenterLocation() {
		// Drops the first character and the last two, then splits on commas; "(1,2);" becomes
		// "1,2", giving lat "1" and lot "2". A null value, a value shorter than three characters,
		// or one with no comma makes this throw.
		String temp = center_location.substring(1, center_location.length() - 2);
		String[] loc = temp.split(",");
		lat = loc[0];
		lot = loc[1];
	}

	/**
	 * Keeps list order and adds null names as null; a null list throws NullPointerException.
	 */
	public static List<String> getNameList(List<CityInfo> list) {
		List<String> nameList = new ArrayList<String>();
		for (CityInfo p : list) {
			nameList.add(p.getName());
		}
		return nameList;
	}

	@Override
	public String toString() {
		return "CityInfo [id=" + id + ", name=" + name + ", center_location=" + center_location + "]";
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}
}
