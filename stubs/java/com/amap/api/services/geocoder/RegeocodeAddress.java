// Stand-in for AMap's search SDK: the address a reverse geocode gives.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;
	private final String city;
	private final String district;

	public RegeocodeAddress(String formatAddress, String city, String district) {
		this.formatAddress = formatAddress;
		this.city = city;
		this.district = district;
	}

	public String getFormatAddress() { return formatAddress; }
	public String getCity() { return city; }
	public String getDistrict() { return district; }
}
