/*
 * Serializable bundle of what one share action carries: a type code, a local bitmap path, an image
 * URL, the content text, share and member ids, a save flag and a target URL.
 */
package com.zallarel.tiantian.http.beans.share;

import java.io.Serializable;

public class ShareHolder implements Serializable{

	/**
	 * All fields are public, so code may write them directly or through the setters below; both
	 * paths change the same field.
	 */
	public int type;
	public String bitmapLocalPath;
	public String image_url;
	public String original_content;
	public String shareId;
	public String currentMemberId;
	/**
	 * The accessors are named isSave and setSave, so JavaBeans introspection sees this field as a
	 * property called save.
	 */
	public boolean isSave;
	public String targetUrl;
	public String memberId;

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getCurrentMemberId() {
		return currentMemberId;
	}

	public void setCurrentMemberId(String currentMemberId) {
		this.currentMemberId = currentMemberId;
	}

	public String getOriginal_content() {
		return original_content;
	}

	public void setOriginal_content(String original_content) {
		this.original_content = original_content;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getBitmapLocalPath() {
		return bitmapLocalPath;
	}

	public void setBitmapLocalPath(String bitmapLocalPath) {
		this.bitmapLocalPath = bitmapLocalPath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSave() {
		return isSave;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
