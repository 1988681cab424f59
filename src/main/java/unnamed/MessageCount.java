/*
 * Holds eight int counters as a Serializable bean: fans_count, all_count and six new_* counts,
 * each reading 0 until set. The six new_* names match BaiduMessage's String fields. Copying from
 * there means parsing each String, and a null or non-numeric value must be handled before it
 * reaches these int setters.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.baidupush.BaiduMessage;
import java.io.Serializable;

public class MessageCount implements Serializable {
	private int fans_count;
	private int new_ranking_count;
	private int new_comments_count;
	/**
	 * all_count is stored, not computed. With new_fans_count 2 and new_likes_count 3, it still
	 * reads 0 until setAll_count(5) or another value is set.
	 */
	private int all_count;
	private int new_system_count;
	private int new_fans_count;
	private int new_likes_count;
	private int new_rewards_count;

	public int getFans_count() {
		return fans_count;
	}

	public void setFans_count(int fans_count) {
		this.fans_count = fans_count;
	}

	public int getNew_ranking_count() {
		return new_ranking_count;
	}

	public void setNew_ranking_count(int new_ranking_count) {
		this.new_ranking_count = new_ranking_count;
	}

	public int getNew_comments_count() {
		return new_comments_count;
	}

	public void setNew_comments_count(int new_comments_count) {
		this.new_comments_count = new_comments_count;
	}

	public int getAll_count() {
		return all_count;
	}

	public void setAll_count(int all_count) {
		this.all_count = all_count;
	}

	public int getNew_system_count() {
		return new_system_count;
	}

	public void setNew_system_count(int new_system_count) {
		this.new_system_count = new_system_count;
	}

	public int getNew_fans_count() {
		return new_fans_count;
	}

	public void setNew_fans_count(int new_fans_count) {
		this.new_fans_count = new_fans_count;
	}

	public int getNew_likes_count() {
		return new_likes_count;
	}

	public void setNew_likes_count(int new_likes_count) {
		this.new_likes_count = new_likes_count;
	}

	public int getNew_rewards_count() {
		return new_rewards_count;
	}

	public void setNew_rewards_count(int new_rewards_count) {
		this.new_rewards_count = new_rewards_count;
	}
}
