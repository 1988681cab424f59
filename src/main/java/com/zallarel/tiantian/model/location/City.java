/*
 * ActiveAndroid model for a row of the cities table, plus the in-memory tree of its zones and
 * their landmarks. findFullDataCityByName loads the city, then its zones and each zone's
 * landmarks, and attaches them through setZones; saveFullDataCity writes the same tree back inside
 * one transaction. The zones list is not a column, so it is filled only by addZone or setZones.
 */
package com.zallarel.tiantian.model.location;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table(name = "cities")
public class City extends Model {

	@Column(name = "name")
	private String name;

	@Column(name = "max_radius_in_m")
	private double maxRadiusInM;

	@Column(name = "entity_id")
	private String entityId;

	@Column(name = "default_image")
	private String defaultImage;

	@Column(name = "center_location")
	private Point centerLocation;

	@Column(name = "province_id")
	private String province_id;

	private List<Zone> zones = new ArrayList<Zone>();

	public static City findFullDataCityByName(String cityName) {

		City city = (City) new Select().from(City.class)
				.where("name = ?", cityName)
				.executeSingle();

		if (city != null) {
			List<Zone> zones = Zone.findAllZonesOfCity(city);
			for (Zone zone : zones) {
				List<LandMark> landMarkList = LandMark
						.findAllLandMarksOfZone(zone);
				zone.setLandMarks(landMarkList);
			}
			city.setZones(zones);
			return city;
		} else
			return null;
	}

	public static void saveFullDataCity(City city) {

		ActiveAndroid.beginTransaction();
		try {
			// The city is saved before its zones so that it has a row id when the zones, which
			// reference it through setCity, are written.
			city.save();

			List<Zone> zones = city.zones;
			for (Zone zone : zones) {
				zone.save();
				List<LandMark> landMarks = zone.getLandMarks();
				for (LandMark landMark : landMarks) {
					landMark.save();
				}
			}

			ActiveAndroid.setTransactionSuccessful();
			ActiveAndroid.endTransaction();
		} catch (Exception e) {
			// 保存失败时事务不提交, 异常不向外抛出
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * Links the zone back to this city and copies the city name into it before adding it to the
	 * list.
	 */
	public void addZone(Zone zone) {
		zone.setCity(this);
		zone.setCityName(this.getName());
		this.zones.add(zone);
	}

	public Point getCenterLocation() {
		return centerLocation;
	}

	public String getDefaultImage() {
		return defaultImage;
	}

	public String getEntityId() {
		return entityId;
	}

	public double getMaxRadiusInM() {
		return maxRadiusInM;
	}

	public String getName() {
		return name;
	}

	public List<Zone> getZones() {
		return this.zones;
	}

	public void setCenterLocation(Point centerLocation) {
		this.centerLocation = centerLocation;
	}

	public void setDefaultImage(String defaultImage) {
		this.defaultImage = defaultImage;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void setMaxRadiusInM(double maxRadiusInM) {
		this.maxRadiusInM = maxRadiusInM;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvinceId() {
		return this.province_id;
	}

	public void setProvinceId(String provId) {
		this.province_id = provId;
	}

	/**
	 * Appends rather than replaces, so calling it twice on one city lists each zone twice; a null
	 * list is ignored.
	 */
	public void setZones(List<Zone> zones) {
		if (zones != null) {
			for (Zone zone : zones) {
				this.addZone(zone);
			}
		}
	}

	public static List<City> findAllCitiesOfProvince(Province p) {
		// Returns null when the province or its name is null, although the query itself filters by
		// the province's entity id.
		if (p != null && p.getName() != null) {
			return new Select().from(City.class)
					.where("province_id = ?", p.getEntityId())
					.execute();
		}
		return null;
	}
}
