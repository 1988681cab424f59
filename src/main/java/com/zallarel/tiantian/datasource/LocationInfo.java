package com.zallarel.tiantian.datasource;

import com.amap.api.services.geocoder.RegeocodeAddress;

/**
 * One located fix handed on by GPSSource: its coordinates and the address found for them.
 */
public class LocationInfo {

	private double longitude;
	private double latitude;
	private RegeocodeAddress address;

	public LocationInfo(double longitude, double latitude, RegeocodeAddress address) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public RegeocodeAddress getAddress() {
		return address;
	}
}
