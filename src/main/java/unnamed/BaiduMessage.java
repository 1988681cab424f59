/*
 * Holds a message's description and title plus six counters: ranking, comments, fans, likes,
 * rewards and system. Each is its own String field with a plain getter and setter. MessageCount
 * carries the same six new_* names as ints.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.baidupush.TTMessage;

/**
 * Unlike TTMessage, every count here is a String. Counts must be parsed before arithmetic, and
 * a missing count is null rather than 0. Not Serializable, so it cannot pass through Java
 * serialization as is.
 */
public class BaiduMessage {
	/**
	 * Prints description, title and the six counts in that order. String concatenation turns null
	 * fields into the text null, so this never throws on unset fields.
	 */
	@Override
	public String toString() {
		return "BaiduMessage [description=" + description + ", title="
				+ title + ", new_ranking_count=" + new_ranking_count
				+ ", new_comments_count=" + new_comments_count
				+ ", new_fans_count=" + new_fans_count + ", new_likes_count="
				+ new_likes_count + ", new_rewards_count=" + new_rewards_count
				+ ", new_system_count=" + new_system_count + "]";
	}

	private String description;
	private String title;
	/**
	 * Integer.parseInt on any of these count strings throws NumberFormatException for null, empty
	 * or non-numeric text. Code that copies them into MessageCount's int setters must handle those
	 * cases first.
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
}
