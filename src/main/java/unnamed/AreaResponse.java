/*
 * Carries a code, a fetch_friends_code, a channel_id, a message and a list of UserInfo entries
 * held in area.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.UserInfo;
import java.util.ArrayList;

public class AreaResponse {
	/**
	 * code and fetch_friends_code are separate ints, and this class defines no success value for
	 * either.
	 */
	private int code;
	private int fetch_friends_code;
	private int channel_id;
	private String message;
	private ArrayList<UserInfo> area;

	/**
	 * Starting area as an empty list means getArea is non-null on a new object; setArea may still
	 * replace it with null.
	 */
	public AreaResponse() {
		area = new ArrayList<UserInfo>();
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getFetch_friends_code() {
		return fetch_friends_code;
	}

	public void setFetch_friends_code(int fetch_friends_code) {
		this.fetch_friends_code = fetch_friends_code;
	}

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<UserInfo> getArea() {
		return area;
	}

	public void setArea(ArrayList<UserInfo> area) {
		this.area = area;
	}
}
