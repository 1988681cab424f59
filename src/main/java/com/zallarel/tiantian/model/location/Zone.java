/*
 * ActiveAndroid model for a zone, stored in the "zones" table and linked to its city by city_id
 * and city_name columns. It holds an unpersisted list of landmarks. addLandMark and setLandMarks
 * attach each landmark by setting the landmark's zone and zoneId, which is the link that
 * LandMark.getZone and LandMark.findAllLandMarksOfZone later rely on.
 */
package com.zallarel.tiantian.model.location;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * 区
 */
@Table(name = "zones")
public class Zone extends Model {

	// 中心点经纬度
	@Column(name = "center_location")
	private Point centerLocation;

	/**
	 * Not a column, so it is not persisted.
	 */
	private City city;

	@Column(name = "city_id")
	private String cityId;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	@Column(name = "city_name")
	private String cityName;

	// 默认图片 url
	@Column(name = "default_image")
	private String defaultImage;

	// 唯一标识
	@Column(name = "entity_id")
	private String entityId;

	/**
	 * In-memory only; lookups do not fill it, only addLandMark and setLandMarks do.
	 */
	private List<LandMark> landMarks = new ArrayList<LandMark>();

	// 所有边界点到中心点的最大距离。
	@Column(name = "max_radius_in_m")
	private double maxRadiusInM;

	// 区的名字
	@Column(name = "name")
	private String name;

	/**
	 * Matches on city name, not city id, and returns null rather than an empty list when the city
	 * or its name is null.
	 */
	public static List<Zone> findAllZonesOfCity(City city) {
		List<Zone> rs = null;
		if (city != null && city.getName() != null) {
			From query = new Select().from(Zone.class);
			rs = query.where("city_name = ?", city.getName()).execute();
		}
		return rs;
	}

	public static Zone findZoneById(String idOfZone) {
		return new Select().from(Zone.class).where("entity_id = ?", idOfZone)
				.executeSingle();
	}

	/**
	 * Copies this zone's entity id at call time, so set the id before adding; a later setEntityId
	 * does not update landmarks that were already added.
	 */
	public void addLandMark(LandMark aLandMark) {
		aLandMark.setZone(this);
		aLandMark.setZoneId(this.getEntityId());
		this.landMarks.add(aLandMark);
	}

	public Point getCenterLocation() {
		return centerLocation;
	}

	public City getCity() {
		return city;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDefaultImage() {
		return defaultImage;
	}

	public String getEntityId() {
		return entityId;
	}

	public List<LandMark> getLandMarks() {
		return landMarks;
	}

	public double getMaxRadiusInM() {
		return maxRadiusInM;
	}

	public String getName() {
		return name;
	}

	public void setCenterLocation(Point mCenterLocation) {
		this.centerLocation = mCenterLocation;
	}

	public void setCity(City mCity) {
		this.city = mCity;
	}

	public void setCityName(String mCityName) {
		this.cityName = mCityName;
	}

	public void setDefaultImage(String mDefaultImage) {
		this.defaultImage = mDefaultImage;
	}

	public void setEntityId(String mEntityId) {
		this.entityId = mEntityId;
	}

	/**
	 * Appends to the current list instead of replacing it; a null list is ignored.
	 */
	public void setLandMarks(List<LandMark> mLandMarks) {
		if (mLandMarks != null)
			for (LandMark landMark : mLandMarks)
				addLandMark(landMark);
	}

	public void setMaxRadiusInM(double mMaxRadiusInM) {
		this.maxRadiusInM = mMaxRadiusInM;
	}

	public void setName(String mName) {
		this.name = mName;
	}

	/**
	 * Writes the same field as setDefaultImage.
	 */
	public void setImageUrl(String imageUrlOfCity) {
		this.setDefaultImage(imageUrlOfCity);
	}
}
