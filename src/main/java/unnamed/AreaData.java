/*
 * Holds four strings for one area, mp_id, area_name, area_id and coordinate, each null until its
 * setter runs.
 */
package unnamed;

public class AreaData {
	private String mp_id;
	private String area_name;
	private String area_id;
	/**
	 * coordinate stays one unparsed String; unlike CityInfo.setCenter_location, setting it fills
	 * no separate fields.
	 */
	private String coordinate;
	public String getMp_id() {
		return mp_id;
	}
	public void setMp_id(String mp_id) {
		this.mp_id = mp_id;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public String getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
	

}
