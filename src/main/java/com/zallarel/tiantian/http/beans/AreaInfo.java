/*
 * Holds one area's id, name, image URL and a list of PhotoInfo entries, with plain accessors and a
 * toString for inspection.
 */
package com.zallarel.tiantian.http.beans;

import java.util.List;

public class AreaInfo {
	private String area_id;
	private String image_url;
	private String area_name;
	/**
	 * A list of PhotoInfo for this area. It is held by reference and returned as is by its getter.
	 */
	private List<PhotoInfo> hot_shares;

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public List<PhotoInfo> getHot_shares() {
		return hot_shares;
	}

	public void setHot_shares(List<PhotoInfo> hot_shares) {
		this.hot_shares = hot_shares;
	}

	@Override
	public String toString() {
		// Includes hot_shares through the list's own toString, so each PhotoInfo element prints in
		// its own format.
		return "AreaInfo [area_id=" + area_id + ", image_url=" + image_url
				+ ", area_name=" + area_name + ", hot_shares=" + hot_shares
				+ "]";
	}
}
