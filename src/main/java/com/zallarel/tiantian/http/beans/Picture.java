/*
 * Pairs a share_id with a picture_title behind plain accessors; the fields have package access, so
 * same-package code can bypass the accessors.
 */
package com.zallarel.tiantian.http.beans;

public class Picture {
	
	String share_id;
	String picture_title;
	public String getPicture_title() {
		return picture_title;
	}
	public void setPicture_title(String picture_title) {
		this.picture_title = picture_title;
	}
	public String getShare_id() {
		return share_id;
	}
	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}

}
