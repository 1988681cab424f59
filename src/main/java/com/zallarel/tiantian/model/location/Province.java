/*
 * ActiveAndroid model for a province, stored in the "provinces" table. It keeps an in-memory list
 * of cities that is filled through addCity. saveFullDataProvince walks that list down through each
 * city's zones and each zone's landmarks, and saves every object inside a single transaction.
 */
package com.zallarel.tiantian.model.location;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "provinces")
public class Province extends Model {

	/**
	 * Not a column; it is filled only by addCity and is read only while saving.
	 */
	private List<City> cities = new ArrayList<City>();

	// 唯一标识
	@Column(name = "entity_id")
	private String entityId;

	@Column(name = "default_image")
	private String image;

	// 省份的名字
	@Column(name = "name")
	private String name;

	public String getEntityId() {
		return entityId;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void setName(String aName) {
		this.name = aName;
	}

	public void addCity(City aCity) {
		this.cities.add(aCity);
	}

	// saves the province with all its cities, zones and landmarks in one transaction
	public static void saveFullDataProvince(Province province) {
		// If any save throws, the transaction ends without being marked successful, so it is
		// rolled back. Checked exceptions are wrapped in RuntimeException.
		ActiveAndroid.beginTransaction();
		try {
			province.save();
			for (City city : province.cities) {
				city.save();
				for (Zone zone : city.getZones()) {
					zone.save();
					// This is the zone's in-memory list built by addLandMark, not a database
					// query.
					for (LandMark landMark : zone.getLandMarks()) {
						landMark.save();
					}
				}
			}
			ActiveAndroid.setTransactionSuccessful();
			ActiveAndroid.endTransaction();
		} catch (Exception e) {
			ActiveAndroid.endTransaction();
			if (e instanceof RuntimeException) throw (RuntimeException) e;
			throw new RuntimeException(e);
		}
		// Logs the province name once the transaction has been committed.
		Log.d("Province", province.getName());
	}
}
