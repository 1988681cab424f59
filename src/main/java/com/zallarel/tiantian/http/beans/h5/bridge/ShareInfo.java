/*
 * Carries the five strings of a share: image URL, title, description, id and link. Each has a
 * plain getter and setter with no checks. Unlike DiscountInfo, FavorInfo and GoInfo, it does not
 * implement Serializable.
 */
package com.zallarel.tiantian.http.beans.h5.bridge;

public class ShareInfo {
	//分享图_url
	private String share_photo;
	//分享title
	private String share_title;
	//分享描述
	private String share_dsc;
	//id
	private String share_id;
	//分享链接
	private String share_url;
	
	/**
	 * Every field starts as null, and none of these getters replaces null with a default.
	 */
	public String getShare_photo() {
		return share_photo;
	}
	public void setShare_photo(String share_photo) {
		this.share_photo = share_photo;
	}
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	public String getShare_dsc() {
		return share_dsc;
	}
	public void setShare_dsc(String share_dsc) {
		this.share_dsc = share_dsc;
	}
	public String getShare_id() {
		return share_id;
	}
	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
}
