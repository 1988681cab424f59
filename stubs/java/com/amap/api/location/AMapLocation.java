// Stand-in for AMap's location SDK (1.x API): a position fix with the place it lies in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private int errorCode;
	private String city = "";
	private String district = "";
	private String cityCode = "";
	private String address = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	public int getErrorCode() { return errorCode; }
	public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getDistrict() { return district; }
	public void setDistrict(String district) { this.district = district; }
	public String getCityCode() { return cityCode; }
	public void setCityCode(String cityCode) { this.cityCode = cityCode; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
}
