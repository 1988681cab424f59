package com.zallarel.tiantian.model;

import com.activeandroid.query.Select;
import com.google.inject.Singleton;
import com.zallarel.tiantian.model.location.City;
import com.zallarel.tiantian.model.location.LandMark;
import com.zallarel.tiantian.model.location.Province;
import com.zallarel.tiantian.model.location.Zone;

import java.util.ArrayList;
import java.util.List;

/**
 * The user of this device: the stored status row (location and logged-in member), the province,
 * city and zone found from the located address, and the landmark checked in for sharing.
 */
@Singleton
public class Me {

	public interface StatusChangeListener {
		public void onChange(MyStatus status);
	}

	private MyStatus status;
	private Province currProvince;
	private City currCity;
	private Zone currZone;
	private LandMark checkInLandMark;
	private List<StatusChangeListener> listeners = new ArrayList<StatusChangeListener>();

	/**
	 * The stored row, or a new one (not yet saved) when none is stored.
	 */
	public MyStatus getStatus() {
		if (status == null) {
			status = new Select().from(MyStatus.class).executeSingle();
			if (status == null) {
				status = new MyStatus();
			}
		}
		return status;
	}

	public Province getCurrProvince() {
		return currProvince;
	}

	public City getCurrCity() {
		return currCity;
	}

	public Zone getCurrZone() {
		return currZone;
	}

	// 地址中含有其名字的省份
	public void updateProvince(String locName) {
		currProvince = null;
		if (locName == null) {
			return;
		}
		List<Province> provinces = new Select().from(Province.class).execute();
		for (Province province : provinces) {
			if (province.getName() != null && locName.contains(province.getName())) {
				currProvince = province;
				break;
			}
		}
	}

	// 当前省份中, 地址含有其名字的城市
	public void updateCity(String locName) {
		currCity = null;
		List<City> cities = City.findAllCitiesOfProvince(currProvince);
		if (locName == null || cities == null) {
			return;
		}
		for (City city : cities) {
			if (city.getName() != null && locName.contains(city.getName())) {
				currCity = city;
				break;
			}
		}
	}

	// 当前城市中, 地址含有其名字的区
	public void updateZone(String locName) {
		currZone = null;
		List<Zone> zones = Zone.findAllZonesOfCity(currCity);
		if (locName == null || zones == null) {
			return;
		}
		for (Zone zone : zones) {
			if (zone.getName() != null && locName.contains(zone.getName())) {
				currZone = zone;
				break;
			}
		}
	}

	/**
	 * Finds province, city and zone again from the location name stored in the status row.
	 */
	public void updateWithCachedLocData() {
		String locName = getStatus().getCurrentLocName();
		updateProvince(locName);
		updateCity(locName);
		updateZone(locName);
	}

	public void onMyChange() {
		for (StatusChangeListener listener : new ArrayList<StatusChangeListener>(listeners)) {
			listener.onChange(getStatus());
		}
	}

	public void addListener(StatusChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(StatusChangeListener listener) {
		listeners.remove(listener);
	}

	public boolean isMe(String memberId) {
		return memberId != null && memberId.equals(getStatus().getCurrentLoginMemberId());
	}

	public boolean isMyName(String memberName) {
		return memberName != null && memberName.equals(getStatus().getCurrentLoginMemberName());
	}

	/**
	 * null clears the check-in.
	 */
	public void checkIn(LandMark landMark) {
		checkInLandMark = landMark;
	}

	public LandMark getCheckInLandMark() {
		return checkInLandMark;
	}
}
