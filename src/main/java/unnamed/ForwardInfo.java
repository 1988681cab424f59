/*
 * Serializable record of a forward_at time, a total_user_count and a list of ForwardInfoUser
 * entries.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.homepage.ForwardInfoUser;
import java.io.Serializable;
import java.util.ArrayList;

public class ForwardInfo implements Serializable {
	private long forward_at;
	/**
	 * Nothing keeps this equal to users.size(); a count of 10 can sit beside three listed users.
	 */
	private int total_user_count;
	private ArrayList<ForwardInfoUser> users;

	/**
	 * The list starts empty, so getUsers is non-null on a new object.
	 */
	public ForwardInfo() {
		users = new ArrayList<ForwardInfoUser>();
	}

	public long getForward_at() {
		return forward_at;
	}

	public void setForward_at(long forward_at) {
		this.forward_at = forward_at;
	}

	public int getTotal_user_count() {
		return total_user_count;
	}

	public void setTotal_user_count(int total_user_count) {
		this.total_user_count = total_user_count;
	}

	public ArrayList<ForwardInfoUser> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<ForwardInfoUser> users) {
		this.users = users;
	}
}
