/*
 * Carries a push message's description, title and six count values, all as String, with a getter
 * and setter per field. toString joins every field into one bracketed line for logging. Unlike
 * TTMessage, which holds the same new_* counts as int, it is not Serializable.
 */
package com.zallarel.tiantian.http.beans.baidupush;

public class BaiduMessage {
	private String description;
	private String title;
	/**
	 * Counts are kept as text and are never parsed here; turning them into the ints TTMessage uses
	 * is left to the caller.
	 */
	private String new_ranking_count;
	private String new_comments_count;
	private String new_fans_count;
	private String new_likes_count;
	private String new_rewards_count;
	private String new_system_count;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNew_ranking_count() {
		return new_ranking_count;
	}

	public void setNew_ranking_count(String new_ranking_count) {
		this.new_ranking_count = new_ranking_count;
	}

	public String getNew_comments_count() {
		return new_comments_count;
	}

	public void setNew_comments_count(String new_comments_count) {
		this.new_comments_count = new_comments_count;
	}

	public String getNew_fans_count() {
		return new_fans_count;
	}

	public void setNew_fans_count(String new_fans_count) {
		this.new_fans_count = new_fans_count;
	}

	public String getNew_likes_count() {
		return new_likes_count;
	}

	public void setNew_likes_count(String new_likes_count) {
		this.new_likes_count = new_likes_count;
	}

	public String getNew_rewards_count() {
		return new_rewards_count;
	}

	public void setNew_rewards_count(String new_rewards_count) {
		this.new_rewards_count = new_rewards_count;
	}

	public String getNew_system_count() {
		return new_system_count;
	}

	public void setNew_system_count(String new_system_count) {
		this.new_system_count = new_system_count;
	}

	@Override
	public String toString() {
		// String concatenation writes an unset field as null, so a fresh object prints as
		// BaiduMessage [description=null, title=null, ...] with all eight fields in declaration
		// order.
		return "BaiduMessage [description=" + description + ", title=" + title
				+ ", new_ranking_count=" + new_ranking_count
				+ ", new_comments_count=" + new_comments_count
				+ ", new_fans_count=" + new_fans_count + ", new_likes_count="
				+ new_likes_count + ", new_rewards_count=" + new_rewards_count
				+ ", new_system_count=" + new_system_count + "]";
	}
}
