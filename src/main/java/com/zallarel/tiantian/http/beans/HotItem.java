/*
 * Holds one hot share: its own id, the share_id it refers to, a single image_url and a list
 * image_urls. Nothing relates the single URL to the list, and either stays null until set.
 */
package com.zallarel.tiantian.http.beans;

import java.util.List;

/**
 * 热门分享
 */
public class HotItem implements java.io.Serializable {

	private String id;
	private String share_id;
	private String image_url;
	private List<String> image_urls;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShare_id() {
		return share_id;
	}

	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public List<String> getImage_urls() {
		return image_urls;
	}

	public void setImage_urls(List<String> image_urls) {
		this.image_urls = image_urls;
	}
}
