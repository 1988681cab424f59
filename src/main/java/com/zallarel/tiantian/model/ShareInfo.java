package com.zallarel.tiantian.model;

/**
 * One share as the old event screens list it: parsed from a reply map by ui.event.Event, or made
 * by an adapter as a custom cell (the camera cell) that shows a drawable instead of the image.
 */
public class ShareInfo {
	private String id;
	private String imageUrl;
	private String content;
	private String memberId;
	private long time;
	private boolean custom;
	private int customImageResId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isCustom() {
		return custom;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	public int getCustomImageResId() {
		return customImageResId;
	}

	public void setCustomImageResId(int customImageResId) {
		this.customImageResId = customImageResId;
	}
}
