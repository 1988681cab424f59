/*
 * Holds one photo listed under a tag: only its id and image URL, both Strings stored as given.
 */
package com.zallarel.tiantian.http.beans;

/**
 * 标签下的图片
 */
public class PlaceTagPhoto implements java.io.Serializable {

	private String id;
	private String image_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
}
