/*
 * Describes one discovery-page link: an image, an int link_type and a link_value that is typed as
 * ActivityInfo whatever link_type holds. The type code therefore does not change how the value is
 * read here.
 */
package com.zallarel.tiantian.http.beans.newdiscovery;

import com.zallarel.tiantian.http.beans.ActivityInfo;

/**
 * 发现页链接
 */
public class LinksItem implements java.io.Serializable {

	private String image_url;
	private int link_type;
	private ActivityInfo link_value;

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public int getLink_type() {
		return link_type;
	}

	public void setLink_type(int link_type) {
		this.link_type = link_type;
	}

	public ActivityInfo getLink_value() {
		return link_value;
	}

	public void setLink_value(ActivityInfo link_value) {
		this.link_value = link_value;
	}
}
