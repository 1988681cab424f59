/*
 * Describes where an ad leads: type picks the target kind and value holds its id or address.
 * AdvertisementActivity.openLink handles types 1 to 4 and does nothing for any other.
 */
package com.zallarel.tiantian.http.beans.advertisement;

/**
 * 广告链接
 */
public class AdvertisementLink implements java.io.Serializable {

	private String name;
	private int type;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
