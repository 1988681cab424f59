/*
 * Carries the id, name, address and image URL of one place, with no coordinates or merchant data,
 * unlike MarkPlace; all four are Strings stored as given.
 */
package com.zallarel.tiantian.http.beans;

/**
 * 可签到的据点
 */
public class SignLocation implements java.io.Serializable {

	private String id;
	private String name;
	private String address;
	private String image_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
}
