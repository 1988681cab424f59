package com.zallarel.tiantian.model;

/** One of an event's most liked shares ("top3"), with its like count. */
public class LikeInfo extends ShareInfo {
	private int likeCount;

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
}
