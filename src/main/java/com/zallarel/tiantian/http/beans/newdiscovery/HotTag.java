/*
 * Describes one hot topic: its name and cover image, a total_count and a list of PhotoInfo shares.
 * total_count is a separate field, and nothing ties it to the size of shares.
 */
package com.zallarel.tiantian.http.beans.newdiscovery;

import java.util.List;
import com.zallarel.tiantian.http.beans.PhotoInfo;

/**
 * 热门话题
 */
public class HotTag implements java.io.Serializable {

	private String name;
	private String image_url;
	private int total_count;
	private List<PhotoInfo> shares;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public List<PhotoInfo> getShares() {
		return shares;
	}

	public void setShares(List<PhotoInfo> shares) {
		this.shares = shares;
	}
}
